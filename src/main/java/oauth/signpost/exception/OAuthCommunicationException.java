/*
 * Failed-communication exception built either from a cause, whose localized message joins a fixed
 * text, or from a message and a response body.
 */
package oauth.signpost.exception;

/**
 * Signals that communication with the service provider failed.
 */
public class OAuthCommunicationException extends OAuthException {

  private String  responseBody;

  public OAuthCommunicationException(Exception cause) {
    super("Communication with the service provider failed: " + cause.getLocalizedMessage(), cause);
  }

  public OAuthCommunicationException(String message, String responseBody) {
    super(message);
    this.responseBody = responseBody;
  }
}
