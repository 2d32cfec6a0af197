/*
 * Callback that receives a Bitmap through onBitmapReady once one is available.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import android.graphics.Bitmap;

public interface BitmapCallback{
  public void onBitmapReady(Bitmap bitmap);
}
