/*
 * Background task that casts its first parameter to a Uri, passes it to the reader's processUri
 * and logs any exception; afterwards it only writes a debug line.
 */
package obbetra.fehd;

import android.net.Uri;
import android.os.AsyncTask;

import com.valvolio.java.Logger;

class ReaderLoadTask extends AsyncTask<Object, Object, Object> {
	final TxtReader reader;

	ReaderLoadTask(TxtReader txtReader) {
		super();
		reader = txtReader;
	}

	@Override
	protected void onPostExecute(Object result) {
		Logger.debug("TxtReader", "Send broadcast");
	}

	@Override
	protected Object doInBackground(Object... params) {
		Uri uri = (Uri)params[0];
		try {
			reader.processUri(uri);
		}
		catch (Exception e) {
			Logger.debug("TxtReader", "Exception", e);
		}

		return null;
	}
}
