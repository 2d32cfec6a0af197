package obbetra.fehd;

import android.support.v4.view.ViewPager;

/**
 * Moves the focused dot under the GCloud guide to the page shown.
 */
class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	final GcloudSubsActivity activity;

	GuidePageChangeListener(GcloudSubsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < activity.indicators.length; i++) {
			activity.indicators[i].setBackgroundResource(i == position ? R.drawable.guild_page_indicator_focused
					: R.drawable.guild_page_indicator);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
