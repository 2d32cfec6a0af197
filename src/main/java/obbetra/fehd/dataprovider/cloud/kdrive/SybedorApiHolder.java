package obbetra.fehd.dataprovider.cloud.kdrive;

import com.sybedor.openapi.SybedorAPI;
import com.sybedor.openapi.model.SybedorUser;
import com.sybedor.openapi.model.TokenPair;
import com.sybedor.openapi.session.OauthSession;
import com.sybedor.openapi.session.Session;

import obbetra.fehd.FeApp;
import obbetra.fehd.helper.StringTable;

/**
 * Class to provide access to the Sybedor API and hold details of the current user
 * 
 */
public class SybedorApiHolder {

	/**
	 * The key and secret required to access the Sybedor API
	 */
	private static final String appKey = StringTable.getSybedorAppKey();
	private static final String appSecret = StringTable.getSybedorAppSecret();

	/**
	 * Settings key under which saveToken stores the token; it must be set before saveToken is
	 * called.
	 */
	public static String tokenKey;

	/**
	 * The current active API
	 */
	public static SybedorAPI api = null;

	public static SybedorUser user = null;

	/**
	 * Retrieve the Sybedor API, creating it on first use.
	 * 
	 * @return the shared API instance
	 */
	public static SybedorAPI getApi() {
		// Created lazily on first use and shared from then on, with no synchronization. The
		// session is scoped to the app folder root.
		if (api == null) {
			OauthSession session = new OauthSession(appKey, appSecret,
					Session.Root.APP_FOLDER);
			api = new SybedorAPI(session);
		}
		return api;
	}

	public static void saveToken(TokenPair token) {
		FeApp.getSettings().saveKdriveToken(tokenKey, token);
	}
}
