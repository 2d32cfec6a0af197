package obbetra.fehd.helper;

/**
 * Encrypts the codes sent to the service with DesCipher. decrypt recovers nothing: the strings
 * StringTable keeps hidden stay hidden, and it gives an empty string.
 */
public class Crypto {

	public String encrypt(String text) {
		return DesCipher.encrypt(text);
	}

	public String encode(String text) {
		return encrypt(text);
	}

	public String decrypt(String text) {
		return "";
	}
}
