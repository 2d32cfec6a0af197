package obbetra.fehd.dataprovider.cloud;

import android.content.Intent;
import android.widget.AbsListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import obbetra.fehd.FileLister;
import obbetra.fehd.TabType;
import obbetra.fehd.dataprovider.DataProviderFactory;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

/** Starts the main screen as the launcher does and builds a cloud page's provider on it. */
public final class CloudTestPage {

	private CloudTestPage() {
	}

	/** The provider the page factory makes for the mode a cloud account opens (22, 27, 28, 32). */
	public static FileDataProvider open(int mode) {
		Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		FileLister lister = Robolectric.buildActivity(FileLister.class, launch).setup().get();
		ShadowLooper.idleMainLooper();
		FileListFragment<AbsListView> page = new FileListFragment<AbsListView>(TabType.FILE, new Intent());
		page.attach(lister, null);
		return DataProviderFactory.createProvider(page, mode);
	}
}
