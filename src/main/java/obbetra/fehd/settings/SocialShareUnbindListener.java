/*
 * Unbinds one social-share account chosen by key: it clears the stored auth token, clears the
 * matching service in ShareManager, shows a success toast and marks that preference as not bound.
 * Unknown keys do nothing.
 */
package obbetra.fehd.settings;

import android.content.DialogInterface;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.socialshare.ShareManager;

class SocialShareUnbindListener
implements DialogInterface.OnClickListener {
    final SocialShareSettings settings;
    private final String key;

    SocialShareUnbindListener(SocialShareSettings socialShareSettings, String key) {
        this.settings = socialShareSettings;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The preference key and the token name differ for two services: "Sweibo" clears the
        // "Weibo" token and "Tweibo" the "Tencent" one, while the other three keys use their own
        // name.
        if (this.key.equals("Twitter")) {
            SocialShareSettings.settings.setAuthToken("Twitter", (String) null);
            ShareManager.clearService(R.string.twitter);
            // The toast uses FileLister's instance as context rather than this settings screen.
            AppUtils.showToast(FileLister.getInstance(), R.string.clear_success);
            // Only the summary of the matching preference changes; other bound services keep
            // theirs.
            this.settings.twitterPreference.setSummary(R.string.not_bound);
        } else if (this.key.equals("Facebook")) {
            SocialShareSettings.settings.setAuthToken("Facebook", (String) null);
            ShareManager.clearService(R.string.facebook);
            AppUtils.showToast(FileLister.getInstance(), R.string.clear_success);
            this.settings.facebookPreference.setSummary(R.string.not_bound);
        } else if (this.key.equals("Sweibo")) {
            SocialShareSettings.settings.setAuthToken("Weibo", (String) null);
            ShareManager.clearService(R.string.sweibo);
            AppUtils.showToast(FileLister.getInstance(), R.string.clear_success);
            this.settings.sweiboPreference.setSummary(R.string.not_bound);
        } else if (this.key.equals("Tweibo")) {
            SocialShareSettings.settings.setAuthToken("Tencent", (String) null);
            ShareManager.clearService(R.string.tweibo);
            AppUtils.showToast(FileLister.getInstance(), R.string.clear_success);
            this.settings.tweiboPreference.setSummary(R.string.not_bound);
        } else if (this.key.equals("Renren")) {
            SocialShareSettings.settings.setAuthToken("Renren", (String) null);
            ShareManager.clearService(R.string.renren);
            AppUtils.showToast(FileLister.getInstance(), R.string.clear_success);
            this.settings.renrenPreference.setSummary(R.string.not_bound);
        }
    }
}
