/*
 * Binds installed-application rows into list and grid cells and resolves their icons through the
 * PackageManager. Data comes from the InstalledAppProvider returned by getDataProvider(),
 * addressed by that provider's positions. In market builds, or when ads are removed, each view
 * position is a data position. Otherwise, row 0 is a fixed recommendation entry, row 1 may show
 * the shared InstalledAppProvider.openableApp, and later rows are shifted to reach the data. Drag
 * support is passed through from the owning BaseListProvider.
 */
package obbetra.fehd.dataprovider.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.dataprovider.DragListenerProvider;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.helper.PackageUtils;

public class AppListProvider extends AbsIconLoader implements DragListenerProvider
{
	public AppListProvider()
	{

	}

	@Override
	public String getTitle()
	{
		return getContext().getString(R.string.application);
	}

	@Override
	public String getTabTitle()
	{
		return getContext().getString(R.string.application);
	}

	/**
	 * Always shows the PackageManager's default activity icon; the pos handed to setIcon is the
	 * data position after any shift.
	 */
	protected void loadDefaultIcon(ImageView image, int pos)
	{
		PackageManager pm = getContext().getPackageManager();
		Drawable icon = pm.getDefaultActivityIcon();
		setIcon(icon, image, pos);
	}

	@Override
	public void bindListItem(ListHolder holder, int position)
	{
		Resources resources = getContext().getResources();
		// The cast requires getDataProvider() to be an InstalledAppProvider; any other provider
		// throws ClassCastException.
		InstalledAppProvider appDataProvider = (InstalledAppProvider) getDataProvider();

		// favBox may be missing from the holder; when present, it is hidden for every app row.
		if (holder.favBox != null)
		{
			holder.favBox.setVisibility(View.GONE);
		}

		// In market or ad-free mode there are no extra rows, so the view position indexes the data
		// directly.
		if (UpdateChecker.isMarketChannel() || FeApp.getSettings().isRemoveAd())
		{
			String name = appDataProvider.getItemName(position);
			if (appDataProvider.isSystemApp(position))
			{
				// System apps get a red label appended as HTML, which is why the name goes through
				// Html.fromHtml below.
				name += "<font color='#d80505'> " + "\t" + getContext().getString(R.string.system_app) + "</font>";
			}
			holder.nameText.setText(Html.fromHtml(name));
			{
				holder.sizeText.setVisibility(View.VISIBLE);
				// The second line shows the installed version, looked up by package name.
				holder.sizeText.setText(getContext().getString(R.string.installed_ver) + PackageUtils.getVersionName(appDataProvider.getPackageName(position), getContext().getPackageManager()));
			}
			loadDefaultIcon(holder.iconView, position);
		}
		else
		{
			// Row 0 is the fixed recommendation entry, with its checkbox hidden.
			if (position == 0)
			{
				holder.nameText.setText(getContext().getString(R.string.game_recommend));
				holder.iconView.setImageDrawable(resources.getDrawable(R.drawable.img_game_recommend_icon));
				holder.selectBox.setVisibility(View.GONE);
			}
			else
			{
				// Row 1 is reserved for the openable app only when one is set and openedCount is
				// exactly 1.
				if (InstalledAppProvider.openableApp != null && InstalledAppProvider.openedCount == 1)
				{
					if (position == 1)
					{
						// The openable app's name and apk version replace the usual
						// installed-version line, and its checkbox is hidden.
						holder.nameText.setText(InstalledAppProvider.openableApp.name);
						holder.sizeText.setVisibility(View.VISIBLE);
						holder.sizeText.setText(getContext().getString(R.string.apk_version) + " : " + InstalledAppProvider.openableApp.appVersion);
						holder.selectBox.setVisibility(View.GONE);

						String title = InstalledAppProvider.openableApp.name;
						holder.nameText.setText(title);

						// The image at localPath is used only once ready is set and the file
						// decodes; otherwise, the generic app icon is shown.
						if (InstalledAppProvider.openableApp.ready.get())
						{
							Bitmap thumb = BitmapFactory.decodeFile(InstalledAppProvider.openableApp.localPath);
							if (thumb != null)
							{
								holder.iconView.setImageBitmap(thumb);
							}
							else
							{
								setIcon(getContext().getResources().getDrawable(R.drawable.img_class_app_icon), holder.iconView, position);
							}
						}
						else
						{
							Drawable icon = getContext().getResources().getDrawable(R.drawable.img_class_app_icon);
							setIcon(icon, holder.iconView, position);
						}
					}
					else
					{
						// Skips row 0 and the openable-app row: with openedCount 1, view position
						// 5 reads data position 3.
						position--;
						position -= InstalledAppProvider.openedCount;
						String name = appDataProvider.getItemName(position);
						if (appDataProvider.isSystemApp(position))
						{
							name += "<font color='#d80505'> " + "\t" + getContext().getString(R.string.system_app) + "</font>";
						}
						holder.nameText.setText(Html.fromHtml(name));
						{
							holder.sizeText.setVisibility(View.VISIBLE);
							holder.sizeText.setText(getContext().getString(R.string.installed_ver) + PackageUtils.getVersionName(appDataProvider.getPackageName(position), getContext().getPackageManager()));
						}
						loadDefaultIcon(holder.iconView, position);
					}
				}
				else
				{
					// Only row 0 is extra here, so view position 5 reads data position 4.
					position--;
					String name = appDataProvider.getItemName(position);
					if (appDataProvider.isSystemApp(position))
					{
						name += "<font color='#d80505'> " + "\t" + getContext().getString(R.string.system_app) + "</font>";
					}
					holder.nameText.setText(Html.fromHtml(name));
					{
						holder.sizeText.setVisibility(View.VISIBLE);
						holder.sizeText.setText(getContext().getString(R.string.installed_ver) + PackageUtils.getVersionName(appDataProvider.getPackageName(position), getContext().getPackageManager()));
					}
					loadDefaultIcon(holder.iconView, position);
				}
			}
		}
	}

	/**
	 * Grid cells follow the same position mapping as bindListItem but fill only a title and a
	 * thumbnail.
	 */
	@Override
	public void bindGridItem(GridHolder holder, int position)
	{
		Resources resources = getContext().getResources();
		InstalledAppProvider appDataProvider = (InstalledAppProvider) getDataProvider();

		if (UpdateChecker.isMarketChannel() || FeApp.getSettings().isRemoveAd())
		{
			String name = appDataProvider.getItemName(position);
			if (appDataProvider.isSystemApp(position))
			{
				name += "<font color='#d80505'> " + "\t" + getContext().getString(R.string.system_app) + "</font>";
			}
			holder.title.setText(Html.fromHtml(name));
			loadDefaultIcon(holder.thumbnail, position);
		}
		else
		{
			if (position == 0)
			{
				holder.title.setText(getContext().getString(R.string.game_recommend));
				holder.thumbnail.setImageDrawable(resources.getDrawable(R.drawable.img_game_recommend_icon));
				// The recommendation cell hides its checkbox; the openable-app cell does the same
				// below.
				holder.checkBox.setVisibility(View.GONE);
			}
			else
			{
				if (InstalledAppProvider.openableApp != null && InstalledAppProvider.openedCount == 1)
				{
					if (position == 1)
					{
						String title = InstalledAppProvider.openableApp.name;
						holder.title.setText(title);

						if (InstalledAppProvider.openableApp.ready.get())
						{
							Bitmap thumb = BitmapFactory.decodeFile(InstalledAppProvider.openableApp.localPath);
							if (thumb != null)
							{
								holder.thumbnail.setImageBitmap(thumb);
							}
							else
							{
								setIcon(getContext().getResources().getDrawable(R.drawable.img_class_app_icon), holder.thumbnail, position);
							}
						}
						else
						{
							Drawable icon = getContext().getResources().getDrawable(R.drawable.img_class_app_icon);
							setIcon(icon, holder.thumbnail, position);
						}

						holder.checkBox.setVisibility(View.GONE);
					}
					else
					{
						// Same shift as in the list: the view position minus 1 minus openedCount.
						position--;
						position -= InstalledAppProvider.openedCount;
						String name = appDataProvider.getItemName(position);
						if (appDataProvider.isSystemApp(position))
						{
							name += "<font color='#d80505'> " + "\t" + getContext().getString(R.string.system_app) + "</font>";
						}
						holder.title.setText(Html.fromHtml(name));
						loadDefaultIcon(holder.thumbnail, position);
					}
				}
				else
				{
					position--;
					String name = appDataProvider.getItemName(position);
					if (appDataProvider.isSystemApp(position))
					{
						name += "<font color='#d80505'> " + "\t" + getContext().getString(R.string.system_app) + "</font>";
					}
					holder.title.setText(Html.fromHtml(name));
					loadDefaultIcon(holder.thumbnail, position);
				}
			}
		}
	}

	/**
	 * Returns the app's own icon for a package name. A null or empty name, an unknown package or a
	 * null icon all end with the default activity icon.
	 */
	@Override
	public Drawable pickDrawable(String path)
	{
		PackageManager pm = getContext().getPackageManager();

		Drawable drawable = null;
		if (path != null && path.length() != 0)
		{
			try
			{
				drawable = pm.getApplicationIcon(path);
				if (drawable != null)
				{
					return drawable;
				}
			}
			catch (PackageManager.NameNotFoundException e)
			{
				drawable = pm.getDefaultActivityIcon();
			}
			{
				// This plain block runs whenever the try did not return, so it covers both the
				// null-icon case and the catch.
				drawable = pm.getDefaultActivityIcon();
			}
		}
		else
		{
			drawable = pm.getDefaultActivityIcon();
		}

		return drawable;
	}

	@Override
	public String nameAt(int pos)
	{
		InstalledAppProvider appDataProvider = (InstalledAppProvider) getDataProvider();
		// Looks up pos directly in the InstalledAppProvider and returns its package name, or an
		// empty string when no ApplicationInfo is found.
		ApplicationInfo appInfo = appDataProvider.getAppInfo(pos);

		if (appInfo == null)
		{
			return "";
		}

		return appInfo.packageName;
	}

	@Override
	public int getViewType()
	{
		return 12;
	}

	@Override
	public View.OnDragListener getDragListener()
	{
		// Only a BaseListProvider owner can supply a listener, and even then it is null unless
		// that provider created one in initDragListener.
		View.OnDragListener dragListener = null;

		Object caller = getDataProvider();
		if (caller instanceof BaseListProvider)
		{
			BaseListProvider baseListProvider = (BaseListProvider) caller;
			dragListener = baseListProvider.getDragListener();
		}
		return dragListener;
	}
}
