package oauth.signpost.exception;

/**
 * Message-only variant; no cause exception is attached.
 */
public class OAuthExpectationFailedException extends OAuthException{

  public OAuthExpectationFailedException(String message) {
    super(message);
  }

}
