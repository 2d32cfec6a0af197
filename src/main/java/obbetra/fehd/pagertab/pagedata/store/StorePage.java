/*
 * Shows two subscription offers whose prices come from the server, and starts a purchase when one
 * is tapped. onCreateView finds the price views, creates the settings store and then starts a
 * PriceLoader thread, which fills the four price fields and posts applyPrices to the UI thread. A
 * tap first checks for a stored username and token; without both it opens the login screen instead
 * of buying.
 */
package obbetra.fehd.pagertab.pagedata.store;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvolio.billing.ProLevel;
import com.valvolio.inappbuilling.InAppBilling;

import obbetra.fehd.R;
import obbetra.fehd.login.FeLoginActiviy;
import obbetra.fehd.pagertab.pagedata.AbstractPageFragment;
import obbetra.fehd.settings.SettingsStore;

public class StorePage extends AbstractPageFragment implements View.OnClickListener {

	private LinearLayout advancedLayout, ultimateLayout;
	private TextView advancedPriceView, advancedOldPriceView, ultimatePriceView, ultimateOldPriceView;
	/**
	 * Appended to every price shown, so 4.99 is displayed as 4.99/M.
	 */
	private final String priceSuffix = "/M";

	private SettingsStore settings ;
	
	@Override
	public String getTitle() {
		return fileLister.getString(R.string.purchase_act_title);
	}

	@Override
	public String getTabTitle() {
		return fileLister.getString(R.string.purchase_act_title);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_store, null);
		advancedLayout = (LinearLayout)view.findViewById(R.id.layout_open_advanced);
		ultimateLayout = (LinearLayout)view.findViewById(R.id.layout_open_ultimate);
		advancedPriceView = (TextView)view.findViewById(R.id.tv_advanced_new);
		advancedOldPriceView = (TextView)view.findViewById(R.id.tv_advanced_old);
		ultimatePriceView = (TextView)view.findViewById(R.id.tv_ultimate_new);
		ultimateOldPriceView = (TextView)view.findViewById(R.id.tv_ultimate_old);
		
		advancedLayout.setOnClickListener(this);
		ultimateLayout.setOnClickListener(this);
		
		// Must exist before any tap, since checkLogin reads it.
		settings = new SettingsStore(getFileLister());
		
		// Started last, so the views applyPrices writes to have already been found.
		loadPrices();
		
		return view;
	}
	

	private final String advancedId = "advanced";
	private final String ultimateId = "ultimate";
	/**
	 * Written by PriceLoader on its own thread and read by applyPrices; they stay empty until the
	 * server answers, and an empty value leaves the layout's default text in place.
	 */
	String advancedPrice = "", advancedOldPrice = "";
	String ultimatePrice = "", ultimateOldPrice = "";
	private void loadPrices(){
		new Thread(new PriceLoader(this)).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_open_advanced:
			buyAdvanced();
			break;
		case R.id.layout_open_ultimate:
			buyUltimate();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 购买高级账户
	 */
	public void buyAdvanced() {
		if(checkLogin()){
			InAppBilling.buySubscription(getFileLister(),"hd_google_advanced_account",ProLevel.PROFESSIONAL.toString().toLowerCase());
		}
	}

	/**
	 * 购买终极账户
	 */
	public void buyUltimate() {
		if(checkLogin()){
			InAppBilling.buySubscription(getFileLister(),"hd_google_ultimate",ProLevel.ULTIMATE.toString().toLowerCase());
		}
	}
	
	private boolean checkLogin(){
		String token = settings.getFeToken();
		// Either value empty sends the user to the login screen with request code 2 and cancels
		// this purchase, so the user has to tap again after logging in.
		if(settings.getUsername().isEmpty() || token.isEmpty()){
			Intent intent = new Intent(getFileLister(),FeLoginActiviy.class);
			getFileLister().startActivityForResult(intent, 2);
			return false;
		}
		return true;
	}
	
	final void applyPrices(){
		if(!TextUtils.isEmpty(advancedPrice)){
			advancedPriceView.setText(advancedPrice + priceSuffix);
		}
		if(!TextUtils.isEmpty(advancedOldPrice)){
			// The old price view is made visible only when an old price arrived.
			advancedOldPriceView.setVisibility(View.VISIBLE);
			advancedOldPriceView.setText(advancedOldPrice + priceSuffix);
			// The strike-through is applied by replacing the paint's flags with the strike-through
			// flag.
			advancedOldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		}
		if(!TextUtils.isEmpty(ultimatePrice)){
			ultimatePriceView.setText(ultimatePrice + priceSuffix);
		}
		if(!TextUtils.isEmpty(ultimateOldPrice)){
			ultimateOldPriceView.setVisibility(View.VISIBLE);
			ultimateOldPriceView.setText(ultimateOldPrice + priceSuffix);
			ultimateOldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		}
	}
	

}
