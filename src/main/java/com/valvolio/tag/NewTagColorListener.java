/*
 * Handles a click in the new tag dialog's color grid. The clicked index becomes the shared
 * selection that CreateTagListener reads later. The clicked border turns black immediately, and
 * the adapter rebinds so only that cell stays highlighted.
 */
package com.valvolio.tag;

import android.view.View;
import android.widget.AdapterView;

import org.holoeverywhere.widget.LinearLayout;

import obbetra.fehd.R;

class NewTagColorListener implements AdapterView.OnItemClickListener{
	
	private final ColorGridAdapter adapter;
	
	NewTagColorListener(ColorGridAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		TagColors.setSelectedIndex(position);
		
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_imageview_border);
		layout.setBackgroundResource(R.color.black);
		
		adapter.notifyDataSetChanged();
		
	}
	
}
