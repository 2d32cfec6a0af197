/*
 * Streams local files to media renderers through a numeric id instead of a raw path. getDlnaAddr
 * registers a path in a static id-to-path map and builds the request URL. execute resolves the id
 * back to a file and reads any Range header. getEntity, getHttpStatusCode and writeTo then send
 * either a whole-file entity or a 206 partial body covering start to end. The map and counter are
 * static, so every instance shares them.
 */
package obbetra.fehd.servlet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;

import org.apache.http.HttpStatus;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.FileEntity;

import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.webserver.BaseServlet;

public class dlna_resource extends BaseServlet {

	private static final long BUF_SIZE = 4096L;
	/**
	 * No code here removes entries, so an id stays resolvable once issued.
	 */
	private static HashMap<String, String> dlnaRes = new HashMap<String, String>();
	/**
	 * Ids are the decimal string of this counter, starting at "0".
	 */
	private static int currentKey = 0;

	private File target;
	private boolean exist;
	private boolean isRangeTransfer = false;
	private long[] data = new long[2];
	private long start;
	private long end;

	/**
	 * Reuses the existing key when the path is already registered, found by a linear scan;
	 * otherwise the path gets the current counter and the counter advances. Example: a first path
	 * gets "0", a second distinct path gets "1", and the first path again returns "0".
	 */
	private static String addDlnaResource(String path) {

		if (dlnaRes.containsValue(path)) {
			for (String key : dlnaRes.keySet()) {
				if (dlnaRes.get(key).equals(path))
					return key;
			}
		}
		dlnaRes.put(String.valueOf(currentKey), path);
		return String.valueOf(currentKey++);
	}

	public static String getDlnaAddr(String ip, String path) {
		return "http://" + ip + "/" + "webapps/dlna_resource" + "?id="
				+ addDlnaResource(path);
	}

	public void writeTo(OutputStream out) {
		try {
			int readSize = (int) BUF_SIZE;
			// Existence is checked again at write time because the file can disappear after
			// execute resolved it.
			if (!exist || !target.exists()) {
				forceSend404(out);
			} else {
				if (isRangeTransfer) {
					RandomAccessFile accessFile = new RandomAccessFile(getFile(), "r");
					accessFile.seek(start);
					// When start equals end exactly one byte is sent; otherwise end - start bytes
					// are sent beginning at start.
					long size = end - start;
					BufferedOutputStream bufferedOS = new BufferedOutputStream(
							out);
					if (size == 0L) {
						byte b = accessFile.readByte();
						bufferedOS.write(b);
					} else {
						// Each read asks for at most readSize bytes. Once the remainder fits in
						// one buffer, readSize shrinks to exactly that remainder, so the last read
						// equals unreadSize and ends the loop. Example with size 10000: 4096 read
						// (5904 left), then 4096 read (1808 left, readSize becomes 1808), then
						// 1808 read, written, done.
						if (BUF_SIZE < size) {
							byte buf[] = new byte[(int) BUF_SIZE];
							int length = 0;
							int unreadSize = (int) size;
							while (true) {
								length = accessFile
										.read(buf, 0, readSize);
								// A negative length means the file ended before the range was
								// satisfied.
								if (length < 0) {
									break;
								}
								if (length == unreadSize) {
									bufferedOS.write(buf, 0, length);
									break;
								} else {
									// shrink the last read to what is left of the range
									if (unreadSize - length <= readSize) {
										readSize = unreadSize - length;
									}
									unreadSize = unreadSize - length;
									bufferedOS.write(buf, 0, length);
								}
							}
						} else {
							// A range no larger than the buffer is fetched with a single read into
							// an array of exactly size bytes.
							byte buf[] = new byte[(int) size];
							accessFile.read(buf);
							bufferedOS.write(buf);
						}
					}
					bufferedOS.flush();
					bufferedOS.close();
					accessFile.close();
				} else {
					// Without a Range header the whole file is copied in 4096-byte chunks.
					InputStream in = new FileInputStream(target);
					AppUtils.copyStream(new BufferedInputStream(in),
							new BufferedOutputStream(out), (int) BUF_SIZE);
				}
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public boolean isContentTypeSet() {
		// A content type is reported only when the id resolved to a registered path.
		return exist;
	}

	@Override
	public String getContentType() {
		return exist ? FileUtils.getMimeType(FileUtils.getExtension(target)) : super.getContentType();
	}

	@Override
	public void execute() {
		String id = getValue("id");
		// A missing or unknown id leaves exist false, which leads to the 404 path in writeTo and
		// the base class's defaults elsewhere.
		if (id != null && dlnaRes.containsKey(id)) {
			exist = true;
			target = com.valvolio.file.FileFactory.create(dlnaRes.get(id));
		} else {
			exist = false;
		}
		// Any Range header switches to partial mode, whether or not the id resolved.
		if(getHttpRequest().containsHeader("Range")){
			isRangeTransfer = true;
			data = NetworkUtil.parseRange(this);
			start = data[0];
			end = data[1];
		}
	}

	@Override
	public AbstractHttpEntity getEntity() {
		// These streaming headers are added on every call, before the entity is chosen.
		this.getHttpResponse().addHeader("transferMode.dlna.org", "Streaming");
		this.getHttpResponse().addHeader("Accept-Ranges", "bytes");
		// Range requests skip the FileEntity, which would send the whole file, and use the base
		// entity instead.
		if (isRangeTransfer)
			return super.getEntity();
		if (exist) {
			String mime = FileUtils.getMimeType(FileUtils.getExtension(target));
			return new FileEntity(target, mime);
		}
		return super.getEntity();
	}

	@Override
	public int getHttpStatusCode() {
		// Returns 206 only when a range was requested, the id resolved and the file still exists.
		return isRangeTransfer && exist && target.exists() ? HttpStatus.SC_PARTIAL_CONTENT
				: super.getHttpStatusCode();
	}

	@Override
	public File getFile() {
		return exist ? target : super.getFile();
	}

	// Rethrows any throwable, checked or not, without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
