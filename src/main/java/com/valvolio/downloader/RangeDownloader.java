/*
 * Downloads one byte range of a URL into a shared file and runs on its own thread. run opens the
 * destination with RandomAccessFile and seeks to the range start. It then copies buffers until the
 * stream ends, the range is full or a stop is requested, counting bytes in downloaded. The
 * finished, failed and errored flags are atomic so a controlling thread can poll them. finished is
 * set on every exit, and failed is set on an exception but cleared when the range was read to
 * completion.
 */
package com.valvolio.downloader;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.valvolio.java.Logger;

public class RangeDownloader implements Runnable {
	
	final DownloadManager manager;
	private InputStream stream = null;
	private boolean useHttp;
	/**
	 * Bytes written so far for this range; the listener receives this count on stop and on error.
	 */
	private int downloaded = 0;
	private String url;
	private String path;
	private long rangeStart;
	private long rangeEnd;
	private DownloadThread listener;
	private AtomicBoolean stopRequested;
	private AtomicBoolean finished;
	private AtomicBoolean failed;
	private AtomicBoolean errored;

	public RangeDownloader(DownloadManager manager, String url, String path, long rangeStart, long rangeEnd,
			DownloadThread listener, boolean useHttp) {
		this.manager = manager;
		this.url = url;
		this.path = path;
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
		this.listener = listener;

		stopRequested = new AtomicBoolean(false);
		finished = new AtomicBoolean(false);
		failed = new AtomicBoolean(false);
		errored = new AtomicBoolean(false);
		this.useHttp = useHttp;
	}

	public int getDownloaded() {
		return downloaded;
	}

	public boolean isFailed() {
		return this.failed.get();
	}

	public boolean isFinished() {
		return finished.get();
	}

	/**
	 * Requests the copy loop to end. On the non-error path it also closes the stream to break the
	 * read loop, then waits 10 ms and reports the byte count to the listener before marking the
	 * range finished.
	 */
	public void stop() {
		if(errored.get())
		{
			stopRequested.set(true);
			finished.set(true);
		}
		else{
			stopRequested.set(true);
			if (!finished.get() || !errored.get() || !this.isFailed()) {
				if (stream != null) {
					try {
						stream.close();
						stream = null;
						finished.set(true);
					} catch (IOException e) {
					}
				}

				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}

			if (listener != null)
				listener.setFinishedBytes(downloaded);

			finished.set(true);
		}
	}

	@Override
	public void run() {
		RandomAccessFile outFile = null;
		byte buffer[] = new byte[manager.getBufferSize()];
		// Set when the whole range has been read.
		boolean completed = false;

		try {
			URLConnection con = UrlConnections.openConnection(url);
			con.setAllowUserInteraction(true);
			// The HTTP range is inclusive, so start 0 and end 1023 asks for 1024 bytes.
			con.setRequestProperty("Range", "bytes=" + rangeStart + "-"
					+ rangeEnd);
			outFile = new RandomAccessFile(path, "rw");
			outFile.seek(rangeStart);
			// fetchEntity sends its own GET without the Range header prepared on con, so this path
			// copies until the stream ends or a stop is requested.
			if (useHttp) {
				HttpEntity entity = this.fetchEntity();
				// A failed request returns early here, and the finally block still marks the
				// downloader finished.
				if (entity == null) {
					return;
				}

				stream = entity.getContent();
				do {
					int readLength = stream.read(buffer);
					if (readLength == -1) {
						completed = true;
						return;
					}
					outFile.write(buffer, 0, readLength);
					downloaded += readLength;
				} while (!stopRequested.get());
				stream.close();
				finished.set(true);
				return;
			}
			stream = con.getInputStream();
			do {
				// Stops once the inclusive range is full: for the range 0 to 1023 that is after
				// 1024 bytes.
				if (downloaded >= rangeEnd - rangeStart + 1) {
					completed = true;
					return;
				}
				int readLength = stream.read(buffer, 0, manager.getBufferSize());
				if (-1 == readLength) {
					completed = true;
					return;
				}
				outFile.write(buffer, 0, readLength);
				downloaded += readLength;
			} while (!stopRequested.get());
			stream.close();
			finished.set(true);
		} catch (Throwable e) {
			Logger.warn(e);
			if (listener != null)
				listener.setFinishedBytes(downloaded);
			errored.set(true);
			failed.set(true);
		} finally {
			// Both resources are closed here on every path; stream may already be null after stop
			// has run.
			if (outFile != null) try { outFile.close(); } catch (IOException e) { Logger.warn(e); }
			if (stream   != null) try { stream.close();   } catch (IOException e) { Logger.warn(e); }
			
			finished.set(true);
			if (completed)
				failed.set(false);
		}
	}

	/**
	 * Executes a GET with a new DefaultHttpClient and returns the response entity, or null when
	 * the request throws.
	 */
	private HttpEntity fetchEntity() {

		HttpGet httpGet = null;
		DefaultHttpClient mHttpClient;

		HttpEntity entity = null;
		httpGet = new HttpGet(url);

		mHttpClient = new DefaultHttpClient();

		HttpResponse response = null;

		try {
			response = mHttpClient.execute(httpGet);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return entity;
		} catch (IOException e) {
			e.printStackTrace();
			return entity;
		}

		entity = response.getEntity();

		return entity;

	}
}
