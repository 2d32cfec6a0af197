package obbetra.fehd.webserver;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.valvolio.java.crypto.PasswordCipher;

/**
 * The web sessions that have logged in with the app's password.
 */
public class SessionManager {

	private static final Set<String> loggedIn = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Compares the input with the stored password (kept encrypted, see ChangePasswordSaveListener);
	 * on a match the session counts as logged in.
	 */
	public static boolean checkPassword(String password, String input, String sessionId) {
		String plain;
		try {
			plain = PasswordCipher.decrypt("PLACEHOLDER_KEY", password);
		} catch (Exception e) {
			return false;
		}
		boolean ok = plain.length() > 0 && plain.equals(input);
		if (ok)
			loggedIn.add(sessionId);
		return ok;
	}

	public static boolean isLoggedIn(String sessionId) {
		return loggedIn.contains(sessionId);
	}
}
