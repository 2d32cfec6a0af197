/*
 * Caches the child views of one grid cell so getGridView can rebind a recycled cell without
 * repeated lookups. The constructor finds the views and themes the checkbox once, and bind resets
 * visibility for each new position.
 */
package obbetra.fehd.dataprovider.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.holoeverywhere.widget.CheckedTextView;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;

public class GridHolder {

	final BaseFileAdapter adapter;
	public RelativeLayout container;
	public CheckedTextView checkBox;
	public ImageView thumbnail;
	public TextView title;
	public ImageView newIcon;

	/**
	 * getFileLister reads the adapter's pageData, so that field must be set before a holder is
	 * built.
	 */
	GridHolder(BaseFileAdapter adapter, View view) {
		this.adapter = adapter;
		FileLister fileLister = adapter.getFileLister();
		Resources res = fileLister.getResources();
		container = (RelativeLayout) view;
		thumbnail = (ImageView) view.findViewById(R.id.grid_item_iv);
		title = (TextView) view.findViewById(R.id.grid_item_tv);
		newIcon = (ImageView) view.findViewById(R.id.grid_item_new_iv);

		newIcon.setImageDrawable(res.getDrawable(R.drawable.new_spot));
		try {
			checkBox = (CheckedTextView) view
					.findViewById(R.id.ctv_select);
		} catch (NoSuchFieldError e) {
			e.printStackTrace();
		}

		// Theme setting 1 picks the dark checkbox drawable; any other value picks the plain one.
		if (adapter.settings.getThemeSetting() == 1) {
			checkBox.setCheckMarkDrawable(res
					.getDrawable(R.drawable.checkbox_dark));
		} else {
			checkBox.setCheckMarkDrawable(res.getDrawable(R.drawable.checkbox));
		}

	}

	/**
	 * Runs on every reuse. The new-spot icon is hidden, and thumbnail and title are shown again
	 * after a placeholder hid them.
	 */
	void bind(BaseFileAdapter adapter) {
		newIcon.setVisibility(View.GONE);
		thumbnail.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);

		checkBox.setOnClickListener(adapter);
	}
}
