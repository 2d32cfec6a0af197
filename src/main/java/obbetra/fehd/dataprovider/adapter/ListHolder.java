/*
 * Holds the child views of one list row. Unlike GridHolder it is created empty, and bind looks the
 * views up on its first call, guarded by initialized. Later bind calls only restore the visibility
 * that placeholder or non-selectable rows changed. Every call re-registers the adapter on the
 * select and bookmark boxes. favBox may be null when the layout lacks it, and every use in the
 * shown code checks for that.
 */
package obbetra.fehd.dataprovider.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import org.holoeverywhere.widget.CheckedTextView;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;

public class ListHolder {
	final BaseFileAdapter adapter;
	/**
	 * False until the first bind has looked up and themed the child views.
	 */
	boolean initialized;
	public LinearLayout container;

	public TextView sizeText;

	public ImageView  newIcon;
	public CheckedTextView selectBox,favBox;
	public TextView nameText;
	public ImageView iconView;
	public ImageView tagIcon;

	public ListHolder(BaseFileAdapter adapter) {
		this.adapter = adapter;
		initialized = false;
	}

	void bind(BaseFileAdapter adapter, View view) {
		container = (LinearLayout) view;
		if (!initialized) {
			// Resources come from FileLister.getInstance(), not from the adapter that is passed
			// in.
			FileLister fileLister = FileLister.getInstance();
			Resources res = fileLister.getResources();
			nameText = (TextView) view.findViewById(R.id.tv_list_file_name);
			sizeText = (TextView) view.findViewById(R.id.tv_list_file_size);

			iconView = (ImageView) view.findViewById(R.id.iv_list_file_icon);

			selectBox = (CheckedTextView) view.findViewById(R.id.ctv_sel);
			try {
			    favBox = (CheckedTextView) view.findViewById(R.id.ctv_file_fav);
			} catch (NoSuchFieldError e) {
				e.printStackTrace();
			}

			newIcon = (ImageView) view.findViewById(R.id.iv_list_new_icon);

			newIcon.setImageDrawable(res.getDrawable(R.drawable.new_spot));
			selectBox.setCheckMarkDrawable(res.getDrawable(R.drawable.checkbox));

			// Theme setting 1 picks the dark variants for both the select and bookmark boxes.
			if (FeApp.getSettings().getThemeSetting() == 1) {
				selectBox.setCheckMarkDrawable(res
						.getDrawable(R.drawable.checkbox_dark));
			} else {
				selectBox.setCheckMarkDrawable(res
						.getDrawable(R.drawable.checkbox));
			}
			

			if (favBox != null) {
				if (FeApp.getSettings().getThemeSetting() == 1) {
					favBox.setCheckMarkDrawable(res
							.getDrawable(R.drawable.fav_selector_dark));
				} else {
					favBox.setCheckMarkDrawable(res
							.getDrawable(R.drawable.fav_selector));
				}
			}
			// On first bind the tag icon keeps its layout visibility; getListView shows it only
			// for tagged paths.
			tagIcon = (ImageView) view.findViewById(R.id.tv_tags);

			// 禁止New Icon显示
			newIcon.setVisibility(View.GONE);

			initialized = true;
		} else {
			// A placeholder row made these INVISIBLE or GONE. The tag icon starts hidden until
			// getListView finds a tagged path.
			nameText.setVisibility(View.VISIBLE);
			sizeText.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.VISIBLE);
			selectBox.setVisibility(View.VISIBLE);
			tagIcon.setVisibility(View.GONE);

			if (favBox != null) {
				favBox.setVisibility(View.VISIBLE);
			}
			// 禁止New Icon显示
			newIcon.setVisibility(View.GONE);
		}
		// Re-registered on every bind, whether or not the views were just looked up.
		selectBox.setOnClickListener(adapter);
		if (favBox != null) {
			favBox.setOnClickListener(adapter);
		}
	}
}
