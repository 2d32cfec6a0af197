/*
 * Stands in for the missing class oauth.signpost.b.b_2 of the renamed copy of the signpost OAuth
 * library in src/main/java (its unrenamed release on Maven Central has other names): the base
 * exception that a_2, c_2 and d_2 extend, with a message, a cause, or both.
 */
package oauth.signpost.b;

public class b_2 extends Exception {

	public b_2(String message) {
		super(message);
	}

	public b_2(String message, Throwable cause) {
		super(message, cause);
	}

	public b_2(Throwable cause) {
		super(cause);
	}
}
