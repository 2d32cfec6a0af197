/*
 * Stands in for multipart.PartSource of a multipart upload library that no registry serves: the
 * length, file name and content of a part to send.
 */
package multipart;

import java.io.IOException;
import java.io.InputStream;

public interface PartSource {

	long getLength();

	String getFileName();

	InputStream createInputStream() throws IOException;
}
