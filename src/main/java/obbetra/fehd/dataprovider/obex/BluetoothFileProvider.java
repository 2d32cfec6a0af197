package obbetra.fehd.dataprovider.obex;

import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.io.Connector;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

/**
 * Lists one folder of the OBEX FTP service chosen in BluetoothDataProvider. Each load connects to
 * the service, steps down the path folder by folder and reads the folder listing. A folder click
 * opens that folder.
 */
public class BluetoothFileProvider extends BaseListProvider {
	/** Target header that selects the OBEX folder-browsing service. */
	private static final byte[] FTP_TARGET = {(byte) 0xF9, (byte) 0xEC, (byte) 0x7B, (byte) 0xC4, (byte) 0x95,
			(byte) 0x3C, (byte) 0x11, (byte) 0xD2, (byte) 0x98, (byte) 0x4E, (byte) 0x52, (byte) 0x54, (byte) 0x00,
			(byte) 0xDC, (byte) 0x9E, (byte) 0x09};

	/** Connection URL of the device's OBEX FTP service. */
	private static String rootPath;

	private List<String> names = new ArrayList<String>();
	private List<Boolean> folders = new ArrayList<Boolean>();
	private List<Long> sizes = new ArrayList<Long>();

	public static void setRootPath(String url) {
		rootPath = url;
	}

	public BluetoothFileProvider(FileListFragment<?> fragment, ListItemSpec adapter) {
		super(fragment, (BaseFileAdapter) adapter);
	}

	/**
	 * Returns -1 when the device can't be reached or its listing can't be read; the previous list
	 * stays then.
	 */
	@Override
	public int load(String path, BrowserCallback callback) {
		try {
			List<String> newNames = new ArrayList<String>();
			List<Boolean> newFolders = new ArrayList<Boolean>();
			List<Long> newSizes = new ArrayList<Long>();
			readListing(path, newNames, newFolders, newSizes);
			names = newNames;
			folders = newFolders;
			sizes = newSizes;
			setPath(path);
			return names.size();
		} catch (IOException e) {
			return -1;
		} catch (XmlPullParserException e) {
			return -1;
		}
	}

	private void readListing(String path, List<String> outNames, List<Boolean> outFolders, List<Long> outSizes)
			throws IOException, XmlPullParserException {
		ClientSession session = (ClientSession) Connector.open(rootPath);
		try {
			HeaderSet connect = session.createHeaderSet();
			connect.setHeader(HeaderSet.TARGET, FTP_TARGET);
			session.connect(connect);
			for (String folder : path.split("/")) {
				if (folder.length() > 0) {
					HeaderSet step = session.createHeaderSet();
					step.setHeader(HeaderSet.NAME, folder);
					session.setPath(step, false, false);
				}
			}
			HeaderSet request = session.createHeaderSet();
			request.setHeader(HeaderSet.TYPE, "x-obex/folder-listing");
			Operation operation = session.get(request);
			InputStream in = operation.openInputStream();
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, null);
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG
							&& ("folder".equals(parser.getName()) || "file".equals(parser.getName()))) {
						String size = parser.getAttributeValue(null, "size");
						outNames.add(parser.getAttributeValue(null, "name"));
						outFolders.add("folder".equals(parser.getName()));
						outSizes.add(size == null ? 0L : Long.parseLong(size.trim()));
					}
				}
			} finally {
				in.close();
				operation.close();
			}
			session.disconnect(null);
		} finally {
			session.close();
		}
	}

	@Override
	public boolean isLoading() {
		return true;
	}

	@Override
	public int getProviderType() {
		return 18;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isFolder(position)) {
			String path = getCurrentPath() == null ? "/" : getCurrentPath();
			pageData.openProvider(path + (path.endsWith("/") ? "" : "/") + names.get(position), 18);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	@Override
	public List<String> getItemNames() {
		return names;
	}

	@Override
	public String getItemName(int position) {
		return names.get(position);
	}

	public boolean isFolder(int position) {
		return folders.get(position);
	}

	public long getSize(int position) {
		return sizes.get(position);
	}
}
