/*
 * Draws the drag shadow for the dragged entries. If the count is anything other than one,
 * including zero, it shows a stack icon with a red count badge. A single entry shows a folder icon
 * or an icon chosen from its file name. The size and touch point match ApkShadowBuilder.
 */
package obbetra.fehd.dataprovider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.View;

import obbetra.fehd.R;
import obbetra.fehd.helper.FileUtils;

class FileStackShadowBuilder extends View.DragShadowBuilder {
    final FileDragListener outer;
	
	private Context context;

	public FileStackShadowBuilder(FileDragListener fileDragListener, View v,
			Context context) {
		super(v);
		this.outer = fileDragListener;
		this.context = context;
	}

	@Override
	public void onDrawShadow(Canvas canvas) {

		// entries must be non-null here. createShadowBuilder chooses this class only when it is
		// set.
		final int numFiles = outer.entries.size();
		
		int bgIcon = R.drawable.img_drag_drop;
		int x = 10;
		int y = 20;
		
		if(numFiles!=1){

			Bitmap adkIcon = BitmapFactory.decodeResource(
					context.getResources(), bgIcon);
			canvas.drawBitmap(adkIcon, x, y, null);

			int width = adkIcon.getWidth();
			int height = adkIcon.getHeight();

			Paint paint = new Paint();
			paint.setColor(Color.RED);
			// The badge is centred on the icon's right edge, 10 pixels below its middle. For a 60
			// by 40 icon, the circle is at (60, 30) with radius 10 and the digits are drawn at
			// (55, 35).
			int circleX = width,circleY = (height/2 + 10),numx = width-5,numy = circleY+5,radius = 10;

			// With ten or more entries, the larger radius of 15 and a text x of width minus 10
			// leave room for two digits.
			if (numFiles >= 10) {
				radius = 15;
				numx = width - 10;
			}
			canvas.drawCircle(circleX, circleY, radius, paint);

			Paint numpaint = new Paint();
			numpaint.setTextSize(18);
			numpaint.setTypeface(Typeface.DEFAULT);
			numpaint.setColor(Color.WHITE);
			canvas.drawText(new StringBuilder()
					.append(numFiles).toString(), numx, numy, numpaint);
		}else{
			FileEntry entry = outer.entries.get(0);
			String path = entry.getName();
			// Type 1 is a directory, so the folder icon is drawn and the name check is skipped.
			if(entry.getType() == 1){
				canvas.drawBitmap(
						BitmapFactory.decodeResource(context.getResources(),R.drawable.img_folder_icon), x, y,
						null);
				return;
			}
			canvas.drawBitmap(
					BitmapFactory.decodeResource(context.getResources(),getIconForName(path)), x, y,
					null);
		}

	}
	
	/**
	 * Checks run in a fixed order and the first match wins. A null name, or one that matches
	 * nothing, gets the generic file icon.
	 */
	private int getIconForName(String path){
		
		int res = R.drawable.img_class_file_icon;
		if(path == null){
			return res;
		}
		if(FileUtils.isAudio(path)){
			res = R.drawable.img_class_music_icon;
		}else if(FileUtils.isImage(path)){
			res = R.drawable.img_class_gallery_icon;
		}else if(FileUtils.isPdf(path)){
			res = R.drawable.img_type_pdf_icon;
		}else if(FileUtils.isArchive(path)){
			res = R.drawable.img_class_rar_icon;
		}else if(FileUtils.isWord(path)){
			res = R.drawable.img_type_doc_icon;
		}else if(FileUtils.isPpt(path)){
			res = R.drawable.img_type_ppt_icon;
		}else if(FileUtils.isExcel(path)){
			res = R.drawable.img_type_xls_icon;
		}else if(FileUtils.isExcelX(path)){
			res = R.drawable.img_type_xls_icon;
		}else if(FileUtils.isApk(path)){
			res = R.drawable.img_class_apk_icon;
		}else if(FileUtils.isVideo(path)){
			res = R.drawable.img_class_video_icon;
		}
		return res;
	}

	@Override
	public void onProvideShadowMetrics(Point outShadowSize,
			Point outShadowTouchPoint) {

		View v = getView();
		int height = v.getHeight();

		int width = 100;
		int bmpHeight = height/2;
		outShadowSize.set(width, height);
		outShadowTouchPoint.set(110, bmpHeight+40);

	}
}
