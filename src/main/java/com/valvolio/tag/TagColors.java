/*
 * Holds the fixed tag palette as hex color strings, indexed by color id. It also keeps one static
 * selected index, shared by both color grids and by the create and edit listeners.
 * buildColorDrawable paints a 50 by 50 bitmap in the color for an id, and createAdapter builds the
 * grid adapter that shows the palette.
 */
package com.valvolio.tag;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class TagColors {

	
	static String[] COLORS = new String[] { "#628D31", "#B33CCF", "#3690A5",
		"#4268B0", "#4C55A5", "#B78C43", "#A941CD", "#b73322", "#C54A96",
		"#B70B08", "#e49c05", "#f86624", "#a44f9f", "#9d565b", "#a77e39",
		"#aeab47", "#de5b00", "#aa4844", "#8b059b", "#6d3e65", "#3b9b4c",
		"#1eb4ae", "#1589f9", "#489f91", "#7e657e", "#5a85f8",
		"#354c69", "#2972e8", "#6d48ad", "#152de0", "#a5a177", "#8699ac",
		"#565656", "#343434", "#000000"};
	
	/**
	 * showNewTagDialog and showEditTagDialog do not reset this, so each new dialog opens with the
	 * previous pick still marked.
	 */
	static int selectedIndex = 0;
	
	public static Drawable getColorDrawable(Context context,int id){
		
		return buildColorDrawable(context, id);
	}
	
	static Drawable buildColorDrawable(Context context,int id){
		int width=50;
		int height=50;
		Bitmap image=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(image);
		// id must lie in 0 to COLORS.length - 1, otherwise the array access throws.
		canvas.drawColor(Color.parseColor(COLORS[id]));
		Resources res=context.getResources();
		return new BitmapDrawable(res, image);
	}
	
	public static ColorGridAdapter createAdapter(Context context){
		return new ColorGridAdapter(context);
	}
	
	
	public static int getSelectedIndex() {
		return selectedIndex;
	}

	public static void setSelectedIndex(int selectedIndex) {
		TagColors.selectedIndex = selectedIndex;
	}
	
}
