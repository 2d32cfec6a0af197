/*
 * Runnable that shows or hides the empty-list panel inside a provider's outer layout. Type 0 shows
 * the panel, with a message chosen by the provider's kind; any other value hides it. The source
 * must be a BaseListProvider, since run casts it to reach pageData.
 */
package obbetra.fehd.pagertab.pagedata.loading;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.holoeverywhere.widget.FrameLayout;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.dns.DnsHistoryProvider;

class EmptyViewUpdater implements Runnable {
    private final FileDataProvider source;
    private final int type;
    final FileListFragment owner;

    EmptyViewUpdater(FileListFragment owner, FileDataProvider provider, int type) {
        this.owner = owner;
        this.source = provider;
        this.type = type;
    }

    @Override
    public void run() {
        //跟新列表空的那个View
        FrameLayout outLayout = ((BaseListProvider) this.source).pageData.getOuterLayout();
        // The outer layout or the panel may be missing, for example before the page's views exist,
        // and then run does nothing.
        if (outLayout != null) {
            RelativeLayout tempRel = (RelativeLayout) outLayout.findViewById(R.id.empty_textview);
            if (tempRel != null) {
                if (this.type == 0) {
                    tempRel.setVisibility(View.VISIBLE);
                    TextView tempTextView = (TextView) tempRel.findViewById(R.id.tv_empty);
                    ImageView tempImageView = (ImageView) tempRel.findViewById(R.id.img_empty);
                    // DNS history and file lists share the same image and differ only in the text
                    // shown.
                    if (this.source instanceof DnsHistoryProvider) {
                        tempTextView.setText(R.string.dns_no_history);
                        tempImageView.setImageResource(R.drawable.img_file_empty);
                    } else {
                        tempTextView.setText(R.string.no_files);
                        tempImageView.setImageResource(R.drawable.img_file_empty);
                    }
                } else {
                    tempRel.setVisibility(View.GONE);
                }
            }
        }
    }
}
