package obbetra.fehd.actions;

/**
 * Implemented by callers of showEncodingDialog to receive the chosen encoding name.
 */
public interface EncodingListener {
	/**
	 * This is called after a user has selected an encoding in 
	 * {@link EncodingPicker#showEncodingDialog(android.content.Context, EncodingListener)}
	 * @param encodingName
	 *            The name of the selected encoding
	 */
	void onEncodingNameSelected(String encodingName);

}
