/*
 * Progress task that reports a completed purchase to the service endpoint. onPreExecute shows a
 * message dialog. onBackground builds an outer object holding the type, app code, token and an
 * optional fun name, which wraps an inner data object with the product, dates, pay type and order
 * details; it posts this and records success in the task tag. onPostExecute dismisses the dialog.
 */
package com.valvolio.inappbuilling;

import android.app.Activity;
import android.text.TextUtils;

import org.holoeverywhere.app.AlertDialog;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.ServerUrls;
import com.valvolio.billing.PurchaseJsonKey;
import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;

class SubmitPurchaseTask implements TaskListener {
	private final Activity activity;
	private final PurchaseData purchaseData;
	private final String paytype;
	AlertDialog progressDialog;
	
	SubmitPurchaseTask(Activity activity, PurchaseData purchaseData,String payType) {
		this.activity = activity;
		this.purchaseData = purchaseData;
		this.paytype = payType;
	}
	
	public void onCancelled(ProgressTask task) {}
	
	@Override
	public void onPreExecute(ProgressTask task) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.tip);
		builder.setMessage(R.string.fe_purshed_communicate_server);
		progressDialog  = builder.create();
		progressDialog .show();
	}

	@Override
	public void onBackground(ProgressTask task) 
	{
		String url = ServerUrls.serviceEndpointUrl();
		JSONObject rs = null;
		JSONObject jsObject = null;
		try 
		{
			JSONObject data = new JSONObject();
			data.put(PurchaseJsonKey.Channel.toString(), UpdateChecker.getChannel(activity));
			data.put(PurchaseJsonKey.ProductID.toString(), purchaseData.getProductId());
			long stime;
			// Zero start or end times, as in purchases created by buySubscription, are sent as the
			// current time, so both StartDate and EndDate then equal now.
			if (purchaseData.getPurchaseStartTime() == 0) 
				stime = System.currentTimeMillis();
			else 
				stime = purchaseData.getPurchaseStartTime();
			data.put(PurchaseJsonKey.StartDate.toString(), stime);
			long etime;
			if (purchaseData.getPurchaseEndTime() == 0) 
				etime = System.currentTimeMillis();
			 else 
				etime = purchaseData.getPurchaseEndTime();
			data.put(PurchaseJsonKey.EndDate.toString(), etime);
			data.put(PurchaseJsonKey.Paytype.toString(), paytype);
			data.put(PurchaseJsonKey.ServerNO.toString(), purchaseData.getOrderId());
			data.put(PurchaseJsonKey.ServerOther.toString(), purchaseData.toString());
			data.put(PurchaseJsonKey.PID.toString(), "1517067787");
			
			jsObject=new JSONObject();
			jsObject.put(PurchaseJsonKey.Type.toString(), "buy");
			jsObject.put(PurchaseJsonKey.Code.toString(), AppUtils.getAppCode(activity));
			jsObject.put(PurchaseJsonKey.Data.toString(), data);
			String years="";
			if(purchaseData.getYears()!=null){
				years=purchaseData.getYears();
			}
			jsObject.put(PurchaseJsonKey.St.toString(), years);
			
			// The developer payload is the UUID key from buySubscription; the fun name is added
			// only when that key is found in funNames with a non-empty value.
			String funName=purchaseData.getDeveloperPayload();
			if(funName!=null){
				funName=InAppBilling.funNames.get(funName);
				if(!TextUtils.isEmpty(funName))
					jsObject.put(PurchaseJsonKey.FunName.toString(), funName);
			}
			
			String token=InAppBilling.getToken(activity);
			// With a stored token, the real username and token are sent. Otherwise Account and
			// Token get two different temporary ids, since each generateTempId call makes a new
			// UUID.
			if (!TextUtils.isEmpty(token))
			{
				data.put(PurchaseJsonKey.Account.toString(), FeApp.getSettings().getUsername());
				jsObject.put(PurchaseJsonKey.Token.toString(), FeApp.getSettings().getFeToken());
			} 
			else 
			{
				data.put(PurchaseJsonKey.Account.toString(), InAppBilling.generateTempId());
				jsObject.put(PurchaseJsonKey.Token.toString(), InAppBilling.generateTempId());
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		rs = NetworkUtil.postJsonWithHeaders(url, null, jsObject, true);
		
		// The tag stays false unless the response's Status value is exactly "Success", which
		// includes the case where the post returns null.
		task.setTag(false);
		
		if ((rs != null) && ("Success".equals(rs.optString(PurchaseJsonKey.Status.toString())))) 
			task.setTag(true);
	}

	
	@Override
	public void onPostExecute(ProgressTask task) 
	{
		if (progressDialog != null)
			progressDialog.dismiss();
	}

}
