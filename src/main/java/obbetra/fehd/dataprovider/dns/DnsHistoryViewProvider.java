/*
 * Draws history rows in both list and grid layouts, reading each row by position from
 * DnsHistoryProvider. Header rows, with view type 1, show the device name and an expanded or
 * collapsed icon. File rows show the file name, plus a formatted download date in list mode, and
 * request their icon from the base loader by position. pickDrawable lets package names stored as
 * paths resolve to app icons.
 */
package obbetra.fehd.dataprovider.dns;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.helper.AppUtils;

public class DnsHistoryViewProvider extends AbsIconLoader {

    @Override
    public String getTitle() {
        return getContext().getString(R.string.dns_history);
    }

    @Override
    public String getTabTitle() {
        return getContext().getString(R.string.dns_history);
    }

    @Override
	public void bindListItem(ListHolder holder, int currentIndex) {


        DnsHistoryProvider dnsHistoryProvider = (DnsHistoryProvider) getDataProvider();
		final HistoryItem historyItem = dnsHistoryProvider.getHistoryItem(currentIndex);
        if (historyItem == null) {
            return;
        }
        // Headers hide the size text and the favourite box entirely. File rows keep the box's
        // space by making it INVISIBLE.
        if (historyItem.getViewType() == 1) {
            if (holder.favBox != null) {
                holder.favBox.setVisibility(View.GONE);
            }
            holder.sizeText.setVisibility(View.GONE);
            holder.nameText.setText(historyItem.getDeviceName());
            if (historyItem.isExpanded()) {
                holder.iconView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_dns_history_expanded));
            } else {
                holder.iconView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_dns_history_collapsed));
            }
        } else {
            if (holder.favBox != null) {
                holder.favBox.setVisibility(View.INVISIBLE);
            }
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.nameText.setText(historyItem.getFileName());
            // The stored date must be a numeric string, because parseLong throws
            // NumberFormatException on anything else, including an empty value.
            holder.sizeText.setText(dnsHistoryProvider.lister.getString(R.string.download_file_date) + ":" + AppUtils.formatDate(Long.parseLong(historyItem.getDate())));
            bindIcon(holder.iconView,currentIndex);
        }

	}

    private void bindIcon(final ImageView thumbView, final int currentIndex) {
        loadIcon(currentIndex,thumbView);
	}
	
	@Override
	public void bindGridItem(GridHolder holder, int currentIndex) {

        final HistoryItem historyItem = ((DnsHistoryProvider)getDataProvider()).getHistoryItem(currentIndex);
        if (historyItem == null) {
            return;
        }

        if (historyItem.getViewType() == 1) {
            holder.title.setText(historyItem.getDeviceName());
            if (historyItem.isExpanded()) {
                holder.thumbnail.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_dns_history_expanded));
            } else {
                holder.thumbnail.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_dns_history_collapsed));
            }
        } else {
            holder.title.setText(historyItem.getFileName());
            bindIcon(holder.thumbnail,currentIndex);
        }
	}

    @Override
    public Drawable pickDrawable(String path) {
        Drawable d = null;
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        //不含路径时为包名，先在缓存池中取
        if (!path.contains("/")) {
            d = getContext().getImageCache().get(path);

            if (d == null) {
                //缓存中没有 则从PackageManager取
                final PackageManager pm = getContext().getPackageManager();
                try {
                    d = pm.getApplicationIcon(path);
                    if (d != null) {
                        return d;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    return pm.getDefaultActivityIcon();
                }
                d = pm.getDefaultActivityIcon();
            }
        } else {
            d = super.pickDrawable(path);
        }
        return d;
    }

    @Override
    public int getViewType() {
        // Fixed view type code for this provider.
        return 3;
    }

}
