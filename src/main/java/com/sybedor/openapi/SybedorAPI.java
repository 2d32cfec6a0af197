package com.sybedor.openapi;

import com.sybedor.openapi.exception.SybedorAuthExpiredException;
import com.sybedor.openapi.exception.SybedorIOException;
import com.sybedor.openapi.exception.SybedorServerException;
import com.sybedor.openapi.model.SybedorFile;
import com.sybedor.openapi.model.SybedorURL;
import com.sybedor.openapi.model.SybedorUser;
import com.sybedor.openapi.model.TokenPair;
import com.sybedor.openapi.session.OauthSession;
import com.sybedor.openapi.session.Session;
import com.sybedor.openapi.util.HttpUtils;
import com.sybedor.openapi.util.OAuthUrlEncoderUtils;
import com.sybedor.openapi.util.Utils;
import com.sybedor.openapi.util.Utils.HttpMethod;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Path-based drive calls, signed with OAuth 1.0 (HMAC-SHA1) for the session's consumer and
 * token. Answers are JSON; HTTP 401 means the token is no longer good.
 */
public class SybedorAPI {
	private static final String API = "https://openapi.sybedor.cn/open/";

	private final OauthSession session;

	public SybedorAPI(OauthSession session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	/**
	 * Exchanges the session's authorized request token for an access token, which the session then
	 * holds.
	 */
	public void accessToken() throws SybedorIOException, SybedorServerException, SybedorAuthExpiredException {
		JSONObject json = call("accessToken", new TreeMap<String, String>());
		session.setAuth(new TokenPair(json.optString("oauth_token"), json.optString("oauth_token_secret")));
	}

	public SybedorUser accountInfo() throws SybedorIOException, SybedorServerException, SybedorAuthExpiredException {
		SybedorUser user = new SybedorUser();
		user.user_name = call("user", new TreeMap<String, String>()).optString("user_name");
		return user;
	}

	/** With list, the folder's children come in files. */
	public SybedorFile metadata(String path, boolean list)
			throws SybedorIOException, SybedorServerException, SybedorAuthExpiredException {
		TreeMap<String, String> params = pathParams(path);
		params.put("list", String.valueOf(list));
		return toFile(call("metadata", params));
	}

	public SybedorFile createFolder(String path)
			throws SybedorIOException, SybedorServerException, SybedorAuthExpiredException {
		return toFile(call("create_folder", pathParams(path)));
	}

	public void delete(String path) throws SybedorIOException, SybedorServerException, SybedorAuthExpiredException {
		call("delete", pathParams(path));
	}

	public SybedorFile move(String fromPath, String toPath)
			throws SybedorIOException, SybedorServerException, SybedorAuthExpiredException {
		TreeMap<String, String> params = pathParams(null);
		params.put("from_path", OAuthUrlEncoderUtils.encode(fromPath, false));
		params.put("to_path", OAuthUrlEncoderUtils.encode(toPath, false));
		return toFile(call("move", params));
	}

	/** The caller reads and closes the stream. */
	public InputStream getFileInputStream(String path)
			throws SybedorIOException, SybedorAuthExpiredException, SybedorServerException {
		TreeMap<String, String> params = signed(HttpMethod.GET, API + "download", pathParams(path));
		try {
			HttpURLConnection conn = HttpUtils.open("GET", API + "download", params);
			int code = conn.getResponseCode();
			boolean ok = false;
			try {
				check(String.valueOf(code), code < 400 ? "" : conn.getResponseMessage());
				ok = true;
			} finally {
				if (!ok) {
					conn.disconnect();
				}
			}
			return conn.getInputStream();
		} catch (IOException e) {
			throw new SybedorIOException(e.toString());
		}
	}

	/**
	 * A signed URL to POST a file into the folder path to; the file's name comes with the upload.
	 */
	public SybedorURL getUploadUrl(String path, boolean overwrite) throws SybedorIOException {
		TreeMap<String, String> params = pathParams(path);
		params.put("overwrite", String.valueOf(overwrite));
		params = signed(HttpMethod.POST, API + "upload", params);
		return new SybedorURL(HttpUtils.rebase(API + "upload") + "?" + HttpUtils.formatParams(params));
	}

	private TreeMap<String, String> pathParams(String path) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("root", session.root.name().toLowerCase());
		if (path != null) {
			params.put("path", OAuthUrlEncoderUtils.encode(path, false));
		}
		return params;
	}

	/** Adds the OAuth parameters and the signature, keyed with the consumer and token secrets. */
	private TreeMap<String, String> signed(HttpMethod method, String url, TreeMap<String, String> params) {
		params.put(Parameters.oauth_consumer_key.name(), OAuthUrlEncoderUtils.encode(session.consumerKey, false));
		params.put(Parameters.oauth_signature_method.name(), ParamsValue.oauth_signature_method);
		params.put(Parameters.oauth_timestamp.name(), String.valueOf(System.currentTimeMillis() / 1000));
		params.put(Parameters.oauth_nonce.name(), Utils.getNonce());
		params.put(Parameters.oauth_version.name(), ParamsValue.oauth_version);
		TokenPair token = session.token;
		if (token != null) {
			params.put(Parameters.oauth_token.name(), OAuthUrlEncoderUtils.encode(token.key, false));
		}
		synchronized (Utils.class) {
			Utils.signKeySpec = null;
			Utils.secret = OAuthUrlEncoderUtils.encode(session.consumerSecret, false) + "&"
					+ (token != null ? OAuthUrlEncoderUtils.encode(token.secret, false) : "");
			params.put(Parameters.oauth_signature.name(),
					OAuthUrlEncoderUtils.encode(Utils.getSignature(method, url, params), false));
		}
		return params;
	}

	private JSONObject call(String op, TreeMap<String, String> params)
			throws SybedorIOException, SybedorServerException, SybedorAuthExpiredException {
		Map<String, Object> result;
		try {
			result = HttpUtils.doGet(API + op, signed(HttpMethod.GET, API + op, params));
		} catch (IOException e) {
			throw new SybedorIOException(e.toString());
		}
		String body = (String) result.get("return");
		check((String) result.get("code"), body);
		try {
			return body.length() == 0 ? new JSONObject() : new JSONObject(body);
		} catch (JSONException e) {
			throw new SybedorServerException("bad answer: " + body);
		}
	}

	private static void check(String code, String body) throws SybedorServerException, SybedorAuthExpiredException {
		if (code.equals("401")) {
			throw new SybedorAuthExpiredException(body);
		}
		if (!code.startsWith("2")) {
			throw new SybedorServerException(code + " " + body);
		}
	}

	private static SybedorFile toFile(JSONObject json) {
		SybedorFile file = new SybedorFile();
		file.path = json.optString("path");
		file.name = json.optString("name");
		file.type = json.optString("type");
		file.size = json.optLong("size");
		file.modify_time = new Date(json.optLong("modify_time") * 1000);
		JSONArray children = json.optJSONArray("files");
		if (children != null) {
			file.files = new ArrayList<SybedorFile>();
			for (int i = 0; i < children.length(); i++) {
				file.files.add(toFile(children.optJSONObject(i)));
			}
		}
		return file;
	}
}
