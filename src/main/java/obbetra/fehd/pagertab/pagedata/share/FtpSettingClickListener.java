/*
 * Handles taps on the FTP settings icon and link: it tints the link text a highlight colour, then
 * opens the FtpSetting activity from the FileLister instance. ShareFragment.updateSettingColor
 * puts the theme colour back.
 */
package obbetra.fehd.pagertab.pagedata.share;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import obbetra.fehd.FileLister;
import obbetra.fehd.settings.FtpSetting;

class FtpSettingClickListener implements View.OnClickListener{
    final ShareFragment page;
    FtpSettingClickListener(ShareFragment _page){ page = _page; }
    @Override
    public void onClick(View v){
        if (page.shareSetting != null) {
            page.shareSetting.setTextColor(Color.parseColor("#33b5e5"));
        }
        Intent intent = new Intent();
        intent.setClass(FileLister.getInstance(), FtpSetting.class);
        FileLister.getInstance().startActivity(intent);
    }
}
