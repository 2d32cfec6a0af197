/*
 * Toggles the gallery activity's action bar when a page's GIF view is clicked; the adapter
 * attaches it in instantiateItem.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import android.view.View;

class PagerClickListener implements View.OnClickListener {
  final ImagePagerAdapter adapter;

  PagerClickListener(ImagePagerAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v) {
    adapter.activity.toggleActionBar();
  }
}
