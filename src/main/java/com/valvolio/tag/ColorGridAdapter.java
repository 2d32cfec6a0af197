/*
 * Supplies the color-picker grid, with one cell per entry in TagColors.COLORS. Each cell shows a
 * square of that color. A cell gets a black border when its position equals the shared selected
 * index in TagColors, and a white border otherwise. Item and id are both just the position.
 */
package com.valvolio.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;

class ColorGridAdapter extends BaseAdapter{
	
	private Context context;

	
	public ColorGridAdapter(Context context) {
		this.context=context;
	}
	
	@Override
	public int getCount(){
		return TagColors.COLORS.length;
	}
	@Override
	public Object getItem(int position){
		return position;
	}
	@Override
	public long getItemId(int position){
		return position;
	}
	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		View view=convertView;
		if (view==null) {
			// A new cell view is inflated only when the grid offers none to recycle.
			view=LayoutInflater.from(context).inflate(R.layout.tag_dialog_new_gridview_item, null);
		}
		ImageView imageView=(ImageView) view.findViewById(R.id.item_imageview);
		imageView.setImageDrawable(TagColors.buildColorDrawable(FileLister.getInstance(), position));

		LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_imageview_border);
		// The border is set again on every bind, because a recycled view keeps the border colour
		// of the cell it last showed.
		if (position == TagColors.getSelectedIndex()) {
			layout.setBackgroundResource(R.color.black);
		}else {
			layout.setBackgroundResource(R.color.white);
		}
		
		return view;
	}
}
