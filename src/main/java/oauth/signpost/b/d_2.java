package oauth.signpost.b;

/**
 * Wraps a lower level exception.
 */
public class d_2 extends b_2{

  /**
   * The cause goes to the superclass unchanged, with no message text added.
   */
  public d_2(Exception cause) {
    super(cause);
  }

}
