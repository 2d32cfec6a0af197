/*
 * Wraps a remote file service's HTTP API with one method per endpoint, signing each request with
 * OAuth-style parameters. Most calls start from getCommonParams, add their own parameters to a
 * TreeMap kept in key order, add oauth_signature computed by Utils.getSignature over that map and
 * the endpoint, then hand the map to HttpUtils. The signing secret lives in the static fields
 * Utils.secret and Utils.signKeySpec. The constructor, setAuthInfo, the token methods and register
 * rewrite those fields, so every instance signs with whatever the last of those writes stored.
 * When a token call succeeds, doWithAuthResult stores the reply in authInfo, and from then on
 * getCommonParams adds oauth_token to each call.
 */
package com.sybedor.openapi;

import com.valvolio.file.FileSink;
import com.valvolio.file.FileUtils;
import com.valvolio.java.Logger;
import com.sybedor.openapi.hook.DownloadListener;
import com.sybedor.openapi.hook.UploadListener;
import com.sybedor.openapi.model.AuthInfo;
import com.sybedor.openapi.model.ConsumerInfo;
import com.sybedor.openapi.util.HttpUtils;
import com.sybedor.openapi.util.JsonMapper;
import com.sybedor.openapi.util.OAuthUrlEncoderUtils;
import com.sybedor.openapi.util.Utils;
import com.sybedor.openapi.util.Utils.HttpMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.spec.SecretKeySpec;

public class ApiHandle {
	/**
	 * Stays null until a token call succeeds or setAuthInfo supplies one; getCommonParams includes
	 * oauth_token only while it is non-null.
	 */
	private AuthInfo authInfo = null;
	private ConsumerInfo consumerInfo = null;
	/**
	 * Turns the JSON string under the "return" key of a token reply into a map in
	 * doWithAuthResult.
	 */
	private JsonMapper mapper = new JsonMapper();
	/**
	 * 初始化API方法类
	 * @param consumerInfo
	 */
	public ApiHandle(ConsumerInfo consumerInfo) {
		this.consumerInfo = consumerInfo;
		// With no token secret yet, the signing secret is the consumer secret followed by a bare
		// "&". For consumer secret "cs" this gives "cs&". Utils.signKeySpec is left as it was
		// here.
		Utils.secret = consumerInfo.getOauthConsumerSecret() + "&";
	}
	public AuthInfo getAuthInfo() {
		return authInfo;
	}
	public void setAuthInfo(AuthInfo authInfo) {
		this.authInfo = authInfo;
		// A null argument clears authInfo but leaves Utils.secret and Utils.signKeySpec holding
		// the previous token's values.
		if (authInfo != null) {
			// The key becomes consumer secret, "&", token secret. For "cs" and "ts" it is "cs&ts",
			// encoded as UTF-8 bytes for HmacSHA1.
			Utils.secret = consumerInfo.getOauthConsumerSecret() + "&" + authInfo.getOauthTokenSecret();
			Utils.signKeySpec = new SecretKeySpec(Utils.secret.getBytes(Charset.forName("UTF-8")), "HmacSHA1");
		}
	}
	
	/**
	 * 获得授权地址
	 */
	public String getAuthorizeUrl() {
		// Returns only a fixed prefix ending in "oauth_token="; the caller appends the request
		// token to it.
		return "https://www.sybedor.cn/api.php?ac=open&op=authorise&oauth_token=";
	}
	
	/**
	 * 通用参数
	 */
	private TreeMap<String, String> getCommonParams() {
		// A TreeMap iterates its keys in name order, whatever order the entries are put in, so the
		// map reaches the signer and the HTTP layer sorted.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put(Parameters.oauth_consumer_key.name(), OAuthUrlEncoderUtils.encode(consumerInfo.getOauthConsumerKey(), true));
		params.put(Parameters.oauth_signature_method.name(), OAuthUrlEncoderUtils.encode(ParamsValue.oauth_signature_method, true));
		// The timestamp is in whole seconds: 5999 ms of epoch time becomes "5".
		params.put(Parameters.oauth_timestamp.name(), String.valueOf(System.currentTimeMillis() / 1000));
		params.put(Parameters.oauth_nonce.name(), Utils.getNonce());
		params.put(Parameters.oauth_version.name(), OAuthUrlEncoderUtils.encode(ParamsValue.oauth_version, true));
		// Added only when a token is held, so calls made before any token call go out without
		// oauth_token.
		if(authInfo != null)
		params.put(Parameters.oauth_token.name(), OAuthUrlEncoderUtils.encode(authInfo.getOauthToken(), true));
		
		
		return params;
	}

	/**
	 * 获取 Access Token
	 * @throws UnsupportedEncodingException 
	 */
	public Map<String, Object> rAccessToken(String openId) throws UnsupportedEncodingException {
		// Drops the token part of the signing state so that the request is signed with the
		// consumer secret alone. authInfo itself is not cleared here, so getCommonParams still
		// adds a previously held oauth_token.
		Utils.signKeySpec = null;
		Utils.secret = consumerInfo.getOauthConsumerSecret() + "&";
		
		TreeMap<String, String> params = getCommonParams();
		params.put(Parameters.r_oauth_mode.name(), OAuthUrlEncoderUtils.encode(ParamsValue.server_auth, true));
		params.put(Parameters.r_oauth_username.name(), OAuthUrlEncoderUtils.encode(openId, false));
		// The signature is computed over the map as it stands, so every parameter must be in place
		// before this put; anything added afterwards would not be covered.
		params.put(Parameters.oauth_signature.name(), OAuthUrlEncoderUtils.encode(
				Utils.getSignature(HttpMethod.GET, "https://openapi.sybedor.cn/open/rAccessToken", params), false));
		Map<String, Object> result = HttpUtils.doHttps("https://openapi.sybedor.cn/open/rAccessToken", params);
		// On a "200" reply this replaces authInfo and the static signing key. The raw result map
		// is returned to the caller either way.
		doWithAuthResult(result);
		return result;
		
	}
	private void doWithAuthResult(Map<String, Object> result) throws UnsupportedEncodingException{
		// Only a reply whose "code" equals the string "200" is used. For any other reply, authInfo
		// and the signing state stay as they were.
		if(result != null && result.get("code").equals("200")) {
			
			// The token fields come from the nested JSON text under "return", not from the
			// top-level result map.
			Map<String, Object> authtoken = mapper.mapper((String) result.get("return"));
			// The final constructor argument is always 0 here, whatever the reply contains.
			authInfo = new AuthInfo((String) authtoken.get("oauth_token"),(String)authtoken.get("oauth_token_secret"),(String)authtoken.get("charged_dir"),0);
			// user_id is optional. Concatenating with "" lets both a numeric and a string JSON
			// value parse: 42 becomes "42", which becomes 42L.
			if(authtoken.get("user_id") != null)
			authInfo.setUser_id(Long.valueOf(authtoken.get("user_id") + ""));
			
			// From here on, every signed call uses the new token secret, together with the
			// oauth_token that getCommonParams now adds.
			Utils.secret = consumerInfo.getOauthConsumerSecret() + "&" + authInfo.getOauthTokenSecret();
			Utils.signKeySpec = new SecretKeySpec(Utils.secret.getBytes("UTF-8"), "HmacSHA1");
		}
	}

	public Map<String, Object> xAccessToken(String username, String passwordMd5) throws UnsupportedEncodingException {
		// Resets the signing state in the same way as rAccessToken before signing with the user
		// name and hashed password.
		Utils.signKeySpec = null;
		Utils.secret = consumerInfo.getOauthConsumerSecret() + "&";
		
		TreeMap<String, String> params = getCommonParams();
		params.put(Parameters.x_auth_mode.name(), OAuthUrlEncoderUtils.encode(ParamsValue.client_auth, true));
		params.put(Parameters.x_auth_username.name(), OAuthUrlEncoderUtils.encode(username, false));
		params.put(Parameters.x_auth_password.name(), OAuthUrlEncoderUtils.encode(passwordMd5, false));
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "https://openapi.sybedor.cn/open/xAccessToken", params), false));
		Map<String, Object> result = HttpUtils.doHttps("https://openapi.sybedor.cn/open/xAccessToken", params);
		doWithAuthResult(result);
		return result;
		
	}
	
	/**
	 * 获取Request Token
	 * @param callback
	 * @throws UnsupportedEncodingException
	 */
	public Map<String, Object> requestToken(String callback) throws UnsupportedEncodingException {
		TreeMap<String, String> params = getCommonParams();
		// The callback is signed and sent as a query parameter. A "200" reply is stored through
		// doWithAuthResult like any other token reply.
		params.put(Parameters.oauth_callback.name(), OAuthUrlEncoderUtils.encode(callback, false));
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "https://openapi.sybedor.cn/open/requestToken", params), false));
		Map<String,Object> result = HttpUtils.doHttps("https://openapi.sybedor.cn/open/requestToken", params);
		doWithAuthResult(result);
		return result;
	}
	
	/**
	 * 获取 Access token
	 * @param oauth_token
	 * @param oauth_verifier
	 * @throws UnsupportedEncodingException
	 */
	public Map<String, Object> accessToken(String oauth_token, String oauth_verifier) throws UnsupportedEncodingException {
		TreeMap<String, String> params = getCommonParams();
		// Replaces any oauth_token that getCommonParams took from authInfo, because a TreeMap put
		// overwrites the earlier value for the same key. The request is then signed for the token
		// passed in.
		params.put(Parameters.oauth_token.name(), OAuthUrlEncoderUtils.encode(oauth_token, false));
		params.put(Parameters.oauth_verifier.name(), OAuthUrlEncoderUtils.encode(oauth_verifier, false));

		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "https://openapi.sybedor.cn/open/accessToken", params), false));
		// Logs only the parameter names, not their values.
		Logger.debug("accessToken", "444:"+params.keySet().toString());
		Map<String, Object> result = HttpUtils.doHttps("https://openapi.sybedor.cn/open/accessToken", params);
		doWithAuthResult(result);
		return result;
		
	}

	/**
	 * 授权页面
	 * @param oauth_token
	 */
	public Map<String, Object> authorize(String oauth_token) {
		// Built without getCommonParams, so this request carries no consumer key, nonce, timestamp
		// or signature, only the token.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put(Parameters.oauth_token.name(), OAuthUrlEncoderUtils.encode(oauth_token, false));

		return HttpUtils.doHttps("https://www.sybedor.cn/open/authorize", params);
	}
	
	/**
	 * 获取用户账号信息
	 * @throws IOException
	 */
	public Map<String, Object> user() throws IOException {
		TreeMap<String, String> params = getCommonParams();
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "https://openapi.sybedor.cn/open/user", params), false));
		// Account calls like this one use HttpUtils.doGet, while the token endpoints go through
		// doHttps.
		return HttpUtils.doGet("https://openapi.sybedor.cn/open/user", params);

	}

	/**
	 * 空间配额信息
	 * @throws IOException
	 */
	public Map<String, Object> space() throws IOException {
		TreeMap<String, String> params = getCommonParams();
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "https://openapi.sybedor.cn/open/space", params), false));

		return HttpUtils.doGet("https://openapi.sybedor.cn/open/space", params);

	}

	/**
	 * 文件信息
	 * @param file_id
	 * @throws IOException
	 */
	public Map<String, Object> file(String file_id) throws IOException {
		TreeMap<String, String> params = getCommonParams();
		params.put(Parameters.file_id.name(), OAuthUrlEncoderUtils.encode(file_id, false));
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "https://openapi.sybedor.cn/open/file", params), false));

		return HttpUtils.doGet("https://openapi.sybedor.cn/open/file", params);
		
	}

	/**
	 * 创建目录
	 * @param parent_id
	 * @param name
	 * @throws IOException
	 */
	public Map<String, Object> newFolder(String parent_id, String name) throws IOException {
		TreeMap<String, String> params = getCommonParams();
		params.put(Parameters.parent_id.name(), OAuthUrlEncoderUtils.encode(parent_id, false));
		params.put(Parameters.name.name(), OAuthUrlEncoderUtils.encode(name, false));

		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "https://openapi.sybedor.cn/open/newFolder", params), false));
		return HttpUtils.doGet("https://openapi.sybedor.cn/open/newFolder", params);
		
	}

	/**
	 * 列出目录的所有文件和子目录
	 * @param file_id
	 * @param showDel
	 * @param page
	 * @param pageSize
	 * @throws IOException
	 */
	public Map<String, Object> dir(String file_id, FilterType showDel,
			Integer page, Integer pageSize) throws IOException {
		TreeMap<String, String> params = getCommonParams();
		params.put(Parameters.file_id.name(), OAuthUrlEncoderUtils.encode(file_id, false));
		// The filter is sent as the integer from FilterType.toInt, not as the enum name.
		params.put(Parameters.filter_type.name(), String.valueOf(showDel.toInt()));
		// A page of 0 leaves paging out entirely. Page 2 with size 50 adds page=2 and
		// page_size=50.
		if(page != 0) {
			params.put(Parameters.page.name(), String.valueOf(page));
			params.put(Parameters.page_size.name(), String.valueOf(pageSize));
		}
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "https://openapi.sybedor.cn/open/dir", params), false));
		return HttpUtils.doGet("https://openapi.sybedor.cn/open/dir", params);
		
	}

	/**
	 * 文件/目录重命名
	 * @param file_id
	 * @param name
	 * @throws IOException
	 */
	public Map<String, Object> rename(String file_id, String name) throws IOException {
		TreeMap<String, String> params = getCommonParams();
		params.put(Parameters.file_id.name(), OAuthUrlEncoderUtils.encode(file_id, false));
		params.put(Parameters.name.name(), OAuthUrlEncoderUtils.encode(name, false));
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "https://openapi.sybedor.cn/open/rename", params), false));

		return HttpUtils.doGet("https://openapi.sybedor.cn/open/rename", params);
		
	}

	public Map<String, Object> move(String file_id, String parent_id, String name) throws IOException {
		TreeMap<String, String> params = getCommonParams();
		params.put(Parameters.file_id.name(), OAuthUrlEncoderUtils.encode(file_id, false));
		params.put(Parameters.parent_id.name(), OAuthUrlEncoderUtils.encode(parent_id, false));
		params.put(Parameters.name.name(), OAuthUrlEncoderUtils.encode(name, false));
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "https://openapi.sybedor.cn/open/move", params), false));
		return HttpUtils.doGet("https://openapi.sybedor.cn/open/move", params);
		
	}

	public Map<String, Object> copy(String file_id, String parent_id, String name) throws IOException {
	
		TreeMap<String, String> params = getCommonParams();
		params.put(Parameters.file_id.name(), OAuthUrlEncoderUtils.encode(file_id, false));
		params.put(Parameters.parent_id.name(), OAuthUrlEncoderUtils.encode(parent_id, false));
		params.put(Parameters.name.name(), OAuthUrlEncoderUtils.encode(name, false));
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "https://openapi.sybedor.cn/open/copy", params), false));
		return HttpUtils.doGet("https://openapi.sybedor.cn/open/copy", params);
		
	}

	public Map<String, Object> delete(String file_id) throws IOException {
		
		TreeMap<String, String> params = getCommonParams();
		params.put(Parameters.file_id.name(), OAuthUrlEncoderUtils.encode(file_id, false));
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "https://openapi.sybedor.cn/open/delete", params), false));
		return HttpUtils.doGet("https://openapi.sybedor.cn/open/delete", params);
		
	}

	public Map<String, Object> recycle(Integer page,
			Integer pageSize) throws IOException {
		TreeMap<String, String> params = getCommonParams();
		// Unlike dir, paging is always sent, with both values turned to text by String.valueOf.
		params.put(Parameters.page.name(), String.valueOf(page));
		params.put(Parameters.page_size.name(), String.valueOf(pageSize));
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "https://openapi.sybedor.cn/open/recycle", params), false));
		return HttpUtils.doGet("https://openapi.sybedor.cn/open/recycle", params);
		
	}

	public Map<String, Object> history(String file_id) throws IOException {
		TreeMap<String, String> params = getCommonParams();
		// The id is placed as given, without going through OAuthUrlEncoderUtils as the other file
		// ids in this class do.
		params.put(Parameters.file_id.name(), String.valueOf(file_id));
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "https://openapi.sybedor.cn/open/history", params), false));
		return HttpUtils.doGet("https://openapi.sybedor.cn/open/history", params);
		
	}

	public Map<String, Object> recover(String file_id, String parent_id) throws IOException {
		TreeMap<String, String> params = getCommonParams();
		params.put(Parameters.file_id.name(), OAuthUrlEncoderUtils.encode(file_id, false));
		params.put(Parameters.parent_id.name(), OAuthUrlEncoderUtils.encode(parent_id, false));
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "https://openapi.sybedor.cn/open/recover", params), false));
		return HttpUtils.doGet("https://openapi.sybedor.cn/open/recover", params);
		
	}

	public Map<String, Object> cleanRecycle(String file_ids) throws IOException {
		TreeMap<String, String> params = getCommonParams();
		params.put(Parameters.file_ids.name(), OAuthUrlEncoderUtils.encode(file_ids, false));
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "https://openapi.sybedor.cn/open/cleanRecycle", params), false));
		return HttpUtils.doGet("https://openapi.sybedor.cn/open/cleanRecycle", params);
		
	}

	public Map<String, Object> getPubliclink(String file_id, String name, int expired) throws IOException {
		
		TreeMap<String, String> params = getCommonParams();
		params.put(Parameters.file_id.name(), OAuthUrlEncoderUtils.encode(file_id, false));
		params.put(Parameters.name.name(), OAuthUrlEncoderUtils.encode(name, false));
		// The int is turned to text before encoding: 7 becomes "7".
		params.put(Parameters.expired.name(), OAuthUrlEncoderUtils.encode(expired+"", false));
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "https://openapi.sybedor.cn/open/getPubliclink", params), false));
		return HttpUtils.doGet("https://openapi.sybedor.cn/open/getPubliclink", params);
	}

	public Map<String, Object> delPubliclink(String publiclink_id) throws IOException {
		TreeMap<String, String> params = getCommonParams();
		params.put(Parameters.publiclink_id.name(), OAuthUrlEncoderUtils.encode(publiclink_id, false));
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "https://openapi.sybedor.cn/open/delPubliclink", params), false));
		return HttpUtils.doGet("https://openapi.sybedor.cn/open/delPubliclink", params);
		
	}

	public Map<String, Object> verificationURL() throws IOException {
		TreeMap<String, String> params = getCommonParams();
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "https://openapi.sybedor.cn/open/verificationURL", params), false));
		return HttpUtils.doGet("https://openapi.sybedor.cn/open/verificationURL", params);
		
	}

	public Map<String, Object> register(String email, String password, String verification_code, String authid, String device_id) {
		// Clearing authInfo keeps oauth_token out of getCommonParams, and the reset secret makes
		// the request signed with the consumer secret alone.
		authInfo = null;
		Utils.signKeySpec = null;
		Utils.secret = consumerInfo.getOauthConsumerSecret() + "&";

		TreeMap<String, String> params = getCommonParams();
		params.put(Parameters.username.name(), OAuthUrlEncoderUtils.encode(email, false));
		params.put(Parameters.verification_code.name(), OAuthUrlEncoderUtils.encode(verification_code, false));
		params.put(Parameters.authid.name(), OAuthUrlEncoderUtils.encode(authid, false));
		// The signature is computed while password is still in the map. The existing note below
		// covers its move into the POST body.
		params.put(Parameters.device_id.name(), OAuthUrlEncoderUtils.encode(device_id, true));
		params.put(Parameters.password.name(), OAuthUrlEncoderUtils.encode(password, false));
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.POST, "https://openapi.sybedor.cn/open/register", params), false));
		// the password is signed but sent in the POST body rather than the query
		params.remove(Parameters.password.name());

		return HttpUtils.doHttpsPost("https://openapi.sybedor.cn/open/register", params,
				Parameters.password.name() + "=" + OAuthUrlEncoderUtils.encode(password, false));
	}
	
	public Map<String, Object> getmedia(String f, String v, String copts) throws IOException {
		TreeMap<String, String> params = getCommonParams();
		// Any string argument is passed straight to the encoder; the three values are signed
		// together with the common parameters.
		params.put(Parameters.f.name(), OAuthUrlEncoderUtils.encode(f, false));
		params.put(Parameters.v.name(), OAuthUrlEncoderUtils.encode(v, true));
		params.put(Parameters.copts.name(), OAuthUrlEncoderUtils.encode(copts, false));
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "http://conv.sybedor.cn/getmedia", params), false));
		return HttpUtils.doGet("http://conv.sybedor.cn/getmedia", params);
		
	}

	/**
	 * 签到
	 * @throws IOException
	 */
	public Map<String, Object> sign() throws IOException {
		TreeMap<String, String> params = getCommonParams();
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "http://point.wps.cn/kpoints/submit/sign", params), false));
		return HttpUtils.doGet("http://point.wps.cn/kpoints/submit/sign", params);
		
	}
	
	/**
	 * 上传文件
	 * @param localFile
	 * @param name
	 * @param parent_id
	 * @param uploadListener
	 * @throws IOException
	 */
	public Map<String, Object> upload(String localFile, String name,String parent_id,UploadListener uploadListener)
			throws IOException {
		// Fails early with FileNotFoundException when the path does not exist, before any request
		// is built.
		File file = FileUtils.toFile(localFile);
		if (!file.exists())
			throw new FileNotFoundException();

		// The file's byte length becomes the size parameter that is signed and sent.
		long length = file.length();

		// The opened stream is handed to the stream overload, which sends it as the request body.
		return upload(new FileInputStream(file),length, name, parent_id,uploadListener);
	}
	/**
	 * 上传文件
	 * @param inStream
	 * @param length
	 * @param name
	 * @param parent_id
	 * @param uploadListener
	 * @throws IOException
	 */
	public Map<String, Object> upload(InputStream inStream, long length, String name,String parent_id,UploadListener uploadListener) throws IOException {
		TreeMap<String, String> params = getCommonParams();
		
		params.put(Parameters.name.name(), OAuthUrlEncoderUtils.encode(name, false));
		params.put(Parameters.parent_id.name(), OAuthUrlEncoderUtils.encode(parent_id, true));
		// size is the caller's length, not a count of the bytes the stream actually yields, so it
		// must match the stream for the signed request to describe the body.
		params.put(Parameters.size.name(), String.valueOf(length));

		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.POST, "http://ufaclient.wps.cn/o/upload", params), false));
		// The content type is derived from the file name, so the name's extension picks the type.
		return HttpUtils.doUpload("http://ufaclient.wps.cn/o/upload", params, Utils.getContentType(name),
				inStream, uploadListener);
	}

	/**
	 * 下载文件
	 * @param file_id
	 * @param outStream
	 * @param downloadListener
	 * @throws IOException
	 */
	public Map<String, Object> download(String file_id, OutputStream outStream, DownloadListener downloadListener) throws IOException {
		TreeMap<String, String> params = getCommonParams();
		params.put(Parameters.file_id.name(), OAuthUrlEncoderUtils.encode(file_id, false));
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.POST, "http://ufaclient.wps.cn/o/download", params), false));

		return HttpUtils.doDownload("http://ufaclient.wps.cn/o/download", params, outStream, downloadListener);
	}
	public Map<String, Object> download(String file_id, String localFile,DownloadListener downloadListener) throws IOException{
		File file = FileUtils.toFile(localFile);
		// Wraps the file in a FileSink so that the stream overload can write the download into it.
		return download(file_id,new FileSink(file), downloadListener);
	}
	
	public String getUploadUrl(long length, String name,String parent_id) {
		// Builds a signed upload request with the same parameters and POST signing as upload, but
		// returns a URL instead of sending it.
		TreeMap<String, String> params = getCommonParams();
		params.put(Parameters.name.name(), OAuthUrlEncoderUtils.encode(name, false));
		params.put(Parameters.parent_id.name(), OAuthUrlEncoderUtils.encode(parent_id, true));
		params.put(Parameters.size.name(), String.valueOf(length));
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.POST, "http://ufaclient.wps.cn/o/upload", params), false));
		// The URL embeds the nonce and timestamp from the moment it was built, so every use of it
		// repeats those values.
		return "http://ufaclient.wps.cn/o/upload?" + HttpUtils.formatParams(params);
	}
	public String  getDownloadUrl(String file_id) {
		TreeMap<String, String> params = getCommonParams();
		params.put(Parameters.file_id.name(), OAuthUrlEncoderUtils.encode(file_id, false));
		// Signed with GET, unlike download, which signs the same endpoint with POST; the
		// parameters are otherwise the same.
		params.put(Parameters.oauth_signature.name(),
				OAuthUrlEncoderUtils.encode(Utils.getSignature(HttpMethod.GET, "http://ufaclient.wps.cn/o/download", params), false));

		// Returns the endpoint with the signed parameters appended as a query string, without
		// making a request.
		return "http://ufaclient.wps.cn/o/download?" + HttpUtils.formatParams(params);
	}

}
