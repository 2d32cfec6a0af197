/*
 * Holds one file's id, MIME type, path and title as public fields.
 */
package obbetra.fehd;

public class FileInfo {
	public int id;

	public String mimeType;

	public String path;

	public String title;
}
