package oauth.signpost.exception;

/**
 * Wraps a lower level exception.
 */
public class OAuthMessageSignerException extends OAuthException{

  /**
   * The cause goes to the superclass unchanged, with no message text added.
   */
  public OAuthMessageSignerException(Exception cause) {
    super(cause);
  }

}
