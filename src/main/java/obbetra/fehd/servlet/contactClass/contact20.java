package obbetra.fehd.servlet.contactClass;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.FeApp;
import obbetra.fehd.webserver.BaseServlet;

/**
 * Contacts through ContactsContract (API level 5 and up): a JSON array with one object for each
 * contact, {"name": ..., "phone": [...], "email": [...]}.
 */
public class contact20 extends ContactBase {

	public contact20(BaseServlet servlet) {
		super(servlet);
	}

	@Override
	public String getContactDataJson() {
		Cursor cursor = FeApp.getInstance().getContentResolver().query(Data.CONTENT_URI,
				new String[] { Data.CONTACT_ID, Data.DISPLAY_NAME, Data.MIMETYPE, Data.DATA1 },
				Data.MIMETYPE + " = ? OR " + Data.MIMETYPE + " = ?",
				new String[] { Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE }, Data.DISPLAY_NAME);
		if (cursor == null)
			return null;
		try {
			Map<Long, JSONObject> contacts = new LinkedHashMap<Long, JSONObject>();
			while (cursor.moveToNext()) {
				long id = cursor.getLong(0);
				JSONObject contact = contacts.get(id);
				if (contact == null) {
					contact = new JSONObject();
					contact.put("name", cursor.getString(1));
					contact.put("phone", new JSONArray());
					contact.put("email", new JSONArray());
					contacts.put(id, contact);
				}
				String kind = Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(2)) ? "phone" : "email";
				contact.getJSONArray(kind).put(cursor.getString(3));
			}
			return new JSONArray(contacts.values()).toString();
		} catch (JSONException e) {
			return null;
		} finally {
			cursor.close();
		}
	}
}
