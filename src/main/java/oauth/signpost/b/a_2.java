package oauth.signpost.b;

/**
 * Signals that communication with the service provider failed.
 */
public class a_2 extends b_2 {

  private String  a;

  /**
   * The cause's localized message is appended as is; if it has none, the text ends in "null".
   */
  public a_2(Exception cause) {
    super("Communication with the service provider failed: " + cause.getLocalizedMessage(), cause);
  }

  public a_2(String message, String responseBody) {
    super(message);
    this.a = responseBody;
  }
}
