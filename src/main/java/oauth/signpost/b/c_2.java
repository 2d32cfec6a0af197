package oauth.signpost.b;

/**
 * Message-only variant; no cause exception is attached.
 */
public class c_2 extends b_2{

  public c_2(String message) {
    super(message);
  }

}
