/*
 * Stands in for multipart.ProgressListener of a multipart upload library that no registry serves:
 * told the bytes sent so far (the name's spelling is the callers').
 */
package multipart;

public interface ProgressListener {

	void onTransffered(long transferredBytes);
}
