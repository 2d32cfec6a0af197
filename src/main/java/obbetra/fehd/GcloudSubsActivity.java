/*
 * Builds a one-page guide screen inside a view pager, and picks between a start prompt and a
 * subscription-ended prompt from a static status flag. onCreate inflates the page, wires its three
 * buttons to listener objects that receive this activity, and builds one dot indicator per page.
 * It then hands the pages to the pager's adapter and page-change listener. The flag is shared by
 * all instances and is read only during onCreate.
 */
package obbetra.fehd;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class GcloudSubsActivity extends Activity {

	private ViewPager guidePager;
	/**
	 * These two fields are package-private rather than private, so other classes in this package
	 * can reach the page list and the indicators.
	 */
	ArrayList<View> pageViews;
	ImageView[] indicators;
	private ViewGroup rollTable;
	private ViewGroup indicatorGroup;
	private ImageButton startButton;
	private ImageButton cancelButton;
	private ImageButton subButton;
	private LinearLayout subButtonLayout;
	private TextView messageText;
	private ImageView bottomImage;


	/**
	 * 1 is the starting state and 2 marks the subscription as ended; being static, the value lasts
	 * for the process and every later instance sees it.
	 */
	private static int subsStatus = 1;
	
	/**
	 * This affects only instances created after the call, because the flag is checked only in
	 * onCreate.
	 */
	public static void setSubsEnded(){
		subsStatus = 2;
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, or requesting the window feature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(UpdateChecker.getChannel(GcloudSubsActivity.this).equals("wangxun")&&"HDofficial".equals("officialwangxun")){
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		}


		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();

		View startWelcome = inflater.inflate(R.layout.gcloud_subs_guild_4, null);
		pageViews.add(startWelcome);
		subButtonLayout =(LinearLayout)startWelcome.findViewById(R.id.layout_sub_btn);
		startButton = (ImageButton)startWelcome.findViewById(R.id.startBtn);
		cancelButton = (ImageButton)startWelcome.findViewById(R.id.cancelBtn);
		subButton = (ImageButton)startWelcome.findViewById(R.id.subBtn);
		
		
		messageText = (TextView)startWelcome.findViewById(R.id.tv_message);
		bottomImage = (ImageView)startWelcome.findViewById(R.id.img_bottom);
		
		// In the ended state the subscribe row replaces the start button, and the message and
		// bottom image are swapped.
		if(subsStatus==2){
			subButtonLayout.setVisibility(View.VISIBLE);
			startButton.setVisibility(View.GONE);
			messageText.setText(R.string.sub_end_message);
			bottomImage.setImageResource(R.drawable.gcloud_sub_right);
		}

		

		startButton.setOnClickListener(new StartClickListener(GcloudSubsActivity.this));
		cancelButton.setOnClickListener(new CancelClickListener(GcloudSubsActivity.this));
		subButton.setOnClickListener(new SubClickListener(GcloudSubsActivity.this));
		
		
		// 创建底部状态图标
		indicators = new ImageView[pageViews.size()];
		rollTable = (ViewGroup) inflater.inflate(R.layout.roll_table, null);
		indicatorGroup = (ViewGroup) rollTable.findViewById(R.id.viewGroup);
		guidePager = (ViewPager) rollTable.findViewById(R.id.guidePages);

		// With the single page added above, this loop makes one indicator, drawn focused because
		// index 0 is the page shown first; the margins are in pixels.
		for (int i = 0; i < pageViews.size(); i++) {
			indicators[i] = new ImageView(this);
			if (i == 0) {
				indicators[i].setBackgroundResource(R.drawable.guild_page_indicator_focused);
			} else {
				indicators[i].setBackgroundResource(R.drawable.guild_page_indicator);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(30, 0, 0, 0);
			indicators[i].setLayoutParams(params);
			indicatorGroup.addView(indicators[i]);
		}
		setContentView(rollTable);

		// 引导页面开始
		guidePager.setAdapter(new GuidePagerAdapter(this));
		guidePager.setOnPageChangeListener(new GuidePageChangeListener(this));
	}
	
}
