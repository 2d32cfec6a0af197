/*
 * Handles a click in the edit dialog's color grid. It stores the clicked position as the shared
 * selected color and marks the clicked cell black at once. Rebinding through the adapter then
 * turns the previously chosen cell back to white.
 */
package com.valvolio.tag;

import android.view.View;
import android.widget.AdapterView;

import org.holoeverywhere.widget.LinearLayout;

import obbetra.fehd.R;

class EditTagColorListener implements AdapterView.OnItemClickListener{
	
	private final ColorGridAdapter adapter;
	
	EditTagColorListener(ColorGridAdapter adapter){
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
