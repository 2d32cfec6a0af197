/*
 * Handles a client's request for permission to connect. The posted JSON carries a name and a
 * session key, and a key already in the shared static list is answered at once with status 1. An
 * unknown key makes the request thread show an approval dialog on the UI thread and then poll
 * blockTag until a button or a cancel calls endBlock, which stores the status JSON that writeTo
 * sends. Agreeing adds the key to the list, so the next request with that key skips the dialog,
 * and destroySessionList drops the whole list. Without an app context the reply is status 5
 * instead.
 */
package obbetra.fehd.servlet;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.valvolio.fejmdns.JmdnsService;

import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.holoeverywhere.app.AlertDialog;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.statistics.StatisticsManager;
import obbetra.fehd.webserver.BaseServlet;

public class getpermission extends BaseServlet{

	/**
	 * JSON key under which the client sends its session key; it is public so other code can read
	 * the same field.
	 */
	public static final String dns_session = "dnsSession";
	/**
	 * Session keys the user has agreed to, shared by every instance; getList creates it lazily and
	 * destroySessionList sets it back to null, both synchronized on the class.
	 */
	private static List<String> sessionIDList = null;
	private JSONObject cmdJson;
	/**
	 * Reply built by generateStatusReportJson; if no status was ever set it stays null and writeTo
	 * sends an error text instead.
	 */
	private JSONObject statusJson;

	/**
	 *表示session还存在，没过期
	 */
	public static final int type_session_ok = 1;
	/**
	 *表示用户拒绝接入
	 */
	public static final int type_user_reject = 2;
	/**
	 *表示用户同意接入
	 */
	public static final int type_user_assent = 3;
	/**
	 *服务器没响应
	 */
	public static final int type_no_response = 5;

	@Override
	public boolean isContentTypeSet() {
		return false;
	}

	public void writeTo(OutputStream out) {
		if(statusJson != null){
			sendString(statusJson.toString(), out);
		}else{
			sendString("Server internal error", out);
		}
	}

	@Override
	public void execute() {
		super.execute();

		// A null body skips all work and leaves statusJson null, so writeTo reports an internal
		// error.
		cmdJson = getJsonFromPostData();
		try {
			if(cmdJson != null){
				String name = cmdJson.optString("name");
				String dnsSession = cmdJson.optString(dns_session);
				boolean sessionKnown;
				// Locks the same class monitor as the static synchronized getList and
				// destroySessionList, so the list can't be nulled between the null check and
				// contains.
				synchronized (getpermission.class) {
					sessionKnown = sessionIDList != null && sessionIDList.size() > 0 && !TextUtils.isEmpty(dnsSession) && sessionIDList.contains(dnsSession);
				}
				// Example: a key stored by an earlier Agree click yields status 1 at once with no
				// dialog.
				if(sessionKnown){
					generateStatusReportJson("getpermission",type_session_ok);
				}else{
					showNotify(name,dnsSession);
				}
			}
		} catch (JSONException e) {
			// rethrow lets the checked JSONException leave execute unwrapped, even though execute
			// declares no throws.
			throw rethrow(e);
		}
	}

	/**
	 * 显示提示信息给用户，让用户确认是否接受连接请求。
	 * @param name 客户端系统的名称。
	 */
	public void showNotify(String name,String dnsSession) {
		if(JmdnsService.getAppContext() == null){//上下文为空时不弹窗，直接返回无响应状态
			try {
				generateStatusReportJson("getpermission",type_no_response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			showDialog(name,dnsSession);
			// Blocks this request thread; when it returns, endBlock has set statusJson unless the
			// wait was interrupted.
			startBlock();
		}
	}

	/**
	 * Cleared by endBlock on the UI thread and read by the polling request thread; volatile makes
	 * the change visible to that thread.
	 */
	private volatile boolean blockTag = true;

	/**
	 * 显示一个Dialog。
	 */
	@SuppressWarnings("deprecation")
	private void showDialog(final String name, final String dnsSession){
		// Dialog work has to run on the UI thread, so it is posted there while the request thread
		// goes on into startBlock.
		FileLister.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(FileLister.getInstance());
				builder.setTitle(R.string.tip);
				builder.setMessage(JmdnsService.getAppContext().getString(R.string.dns_permit_tip_notify) + name);
				builder.setNegativeButton(R.string.reject, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						endBlock(type_user_reject);
					}
				});
				builder.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StatisticsManager.recordFunUsage(97, 77, 1);
						// The key is stored before endBlock, so the session is already in the list
						// when the blocked request answers.
						getList().add(dnsSession);
						endBlock(type_user_assent);
					}
				});
				// Dismissing the dialog without a button counts as a reject, so the waiting
				// request is released in that case too.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						endBlock(type_user_reject);
					}
				});
				builder.create().show();
			}
		});
	}

	/**
	 * 阻塞当前请求线程，直到用户在对话框中作出选择。
	 */
	private void startBlock() {
		// Polls every 500 ms, so the reply can lag the user's choice by about half a second; an
		// interrupt restores the flag and stops the wait early.
		while (blockTag) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
			if (!blockTag)
				break;
		}
	}

	public void endBlock(int type) {
		try {
			// Only positive types build a status; any other value just releases the waiting
			// thread.
			if(type > 0)
				generateStatusReportJson("getpermission",type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		blockTag = false;
	}

	/**
	 * 构造返回给客户端的状态数据
	 * @throws JSONException
	 */
	private void generateStatusReportJson(String servletName,int status) throws JSONException{
		statusJson = new JSONObject();

		statusJson.put("name", servletName);
		statusJson.put("status", status);
	}

	/**
	 * Copy-on-write lets the UI thread add keys while request threads call contains, without
	 * further locking on reads.
	 */
	public static synchronized List<String> getList(){
		if(sessionIDList == null)
			sessionIDList = new CopyOnWriteArrayList<String>();
		return sessionIDList;
	}

	public static synchronized void destroySessionList(){
		if(sessionIDList != null)
			sessionIDList.clear();
		sessionIDList = null;
	}

	/**
	 * 不经包装地重新抛出异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
