/*
 * Static helpers that wipe private data: browser history and searches, the clipboard text, and
 * store search suggestions. Every helper except `clearClipboard` catches its own exceptions and
 * logs them under the tag CLEANER, so only a clipboard failure reaches the caller.
 */
package obbetra.fehd.pagertab.pagedata.a;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.Browser;
import android.text.ClipboardManager;

import java.util.List;

import com.valvolio.java.Logger;

public class PrivacyCleaner
{
	public static void clearBrowserHistory(Context context)
	{
		try
		{
			Browser.clearHistory(context.getContentResolver());
		}
		catch (Exception e)
		{
			Logger.debug("CLEANER",
					"clean browser history " + e.toString());
		}
	}

	public static void clearBrowserSearches(Context context)
	{
		try
		{
			Browser.clearSearches(context.getContentResolver());
		}
		catch (Exception e)
		{
			Logger.debug("CLEANER",
					"clean browser searches " + e.toString());
		}
	}

	public static void clearClipboard(Context context)
	{
		((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
				.setText("");
	}

	public static void clearMarketSearches(Context context)
	{
		// If no matching store provider is installed the URI is null; it is still passed to
		// `delete`, and any exception raised there is only logged.
		Uri uri = getMarketSearchUri(context);
		try
		{
			context.getContentResolver().delete(uri, null, null);
		}
		catch (Exception e)
		{
			Logger.debug("CLEANER",
					"clean market searches " + e.toString());
		}
	}

	// Returns the suggestions URI of whichever store provider is installed, or null.
	public static Uri getMarketSearchUri(Context context)
	{
		// With a null process name every installed content provider is listed; the first match in
		// list order decides the URI.
		List providers = context.getPackageManager().queryContentProviders(null, 0, 0);
		for (int count = 0,length = providers.size(); count < length; count++)
		{
			if (((ProviderInfo) providers.get(count)).name.equals("com.android.vending.SuggestionsProvider"))
			{
				return Uri.parse("content://com.android.vending.SuggestionsProvider/suggestions");
			}
			if (((ProviderInfo) providers.get(count)).name.equals("com.google.android.finsky.providers.RecentSuggestionsProvider"))
			{
				return Uri.parse("content://com.google.android.finsky.RecentSuggestionsProvider/suggestions");
			}
		}
		return null;
	}
}
