/*
 * Runs on the UI thread to turn the byte totals from calculateSpace into a bar chart inside the
 * inflated space view. It writes the storage summary line, colours the five bars and four legend
 * swatches, and sets each bar's layout weight to its byte count.
 */
package obbetra.fehd;

import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.holoeverywhere.widget.TextView;

import obbetra.fehd.helper.AppUtils;

class SpaceChartUpdater implements Runnable {

	/**
	 * Byte totals from calculateSpace: otherSpace is used space minus the three media totals, and
	 * freeSpace is the available bytes.
	 */
	private final long otherSpace;
    private final long imageSpace;
    private final long videoSpace;
    private final long musicSpace;
    private final long freeSpace;
	private final View view;
	
	SpaceChartUpdater(final View aView, final long anImageSpace,
			final long aVideoSpace, final long aMusicSpace,
			final long anOtherSpace, final long aFreeSpace) {
		view = aView;
		otherSpace = anOtherSpace;
    	imageSpace = anImageSpace;
    	videoSpace = aVideoSpace;
    	musicSpace = aMusicSpace;
    	freeSpace = aFreeSpace;
	}
	
	@Override
	public void run() {
		try
		{
			final TextView text = (TextView) view.findViewById(R.id.space_info);
			text.setText(new StringBuilder(String.valueOf(FileLister.getInstance().getString(R.string.sdcard_progress))).append(":").append(AppUtils.getStorageSummary(SpaceUtil.activity, Environment.getExternalStorageDirectory().getPath())).toString());
			final ImageView spaceImages = (ImageView)view.findViewById(R.id.space_images);
			// Bar colours are set in code, while the legend swatches below use drawables; the free
			// bar has no swatch.
			spaceImages.setBackgroundColor(Color.parseColor("#1D84E1"));
			final ImageView spaceVideo = (ImageView)view.findViewById(R.id.space_video);
			spaceVideo.setBackgroundColor(Color.parseColor("#CA3FA4"));
			final ImageView spaceMusic = (ImageView)view.findViewById(R.id.space_music);
			spaceMusic.setBackgroundColor(Color.parseColor("#F8E326"));
			final ImageView spaceOther = (ImageView)view.findViewById(R.id.space_other);
			spaceOther.setBackgroundColor(Color.parseColor("#95DC08"));
			final ImageView spaceFree = (ImageView)view.findViewById(R.id.space_free);
			spaceFree.setBackgroundColor(Color.parseColor("#ff9f9f9f"));
	    	
			// 设置信息视图的信息颜色颜色
			((ImageView)view.findViewById(R.id.image_img)).setBackgroundResource(R.drawable.img_space_fill_blue);
			((ImageView)view.findViewById(R.id.video_img)).setBackgroundResource(R.drawable.img_space_fill_red);
			((ImageView)view.findViewById(R.id.music_img)).setBackgroundResource(R.drawable.img_space_fill_yellow);
			((ImageView)view.findViewById(R.id.other_img)).setBackgroundResource(R.drawable.img_space_fill_green);
			// Only theme setting 1 switches the labels to white; other values keep the colours
			// from the layout.
			if(FeApp.getSettings().getThemeSetting() == 1){
				text.setTextColor(Color.WHITE);
				((TextView)view.findViewById(R.id.image_txt)).setTextColor(Color.WHITE);
				((TextView)view.findViewById(R.id.video_txt)).setTextColor(Color.WHITE);
				((TextView)view.findViewById(R.id.music_txt)).setTextColor(Color.WHITE);
				((TextView)view.findViewById(R.id.other_txt)).setTextColor(Color.WHITE);
			}
			
			// Each bar keeps its layout width and height and only gains a weight equal to its byte
			// count, converted to float. The LinearLayout splits its spare room in proportion to
			// the weights. With 2 GB images, 1 GB video, 1 GB music, 4 GB other and 8 GB free, the
			// weights sum to 16 GB and the image bar takes 2/16 of that room. The bars must sit in
			// a LinearLayout, or the cast of their layout params throws.
			spaceImages.setLayoutParams(new android.widget.LinearLayout.LayoutParams(((LinearLayout.LayoutParams) (spaceImages.getLayoutParams())).width, ((android.widget.LinearLayout.LayoutParams) (spaceImages.getLayoutParams())).height, imageSpace));
			spaceVideo.setLayoutParams(new android.widget.LinearLayout.LayoutParams(((android.widget.LinearLayout.LayoutParams) (spaceVideo.getLayoutParams())).width, ((android.widget.LinearLayout.LayoutParams) (spaceVideo.getLayoutParams())).height, videoSpace));
			spaceMusic.setLayoutParams(new LinearLayout.LayoutParams(((android.widget.LinearLayout.LayoutParams) (spaceMusic.getLayoutParams())).width, ((android.widget.LinearLayout.LayoutParams) (spaceMusic.getLayoutParams())).height, musicSpace));
			spaceOther.setLayoutParams(new LinearLayout.LayoutParams(((android.widget.LinearLayout.LayoutParams) (spaceOther.getLayoutParams())).width, ((android.widget.LinearLayout.LayoutParams) (spaceOther.getLayoutParams())).height, otherSpace));
			spaceFree.setLayoutParams(new android.widget.LinearLayout.LayoutParams(((android.widget.LinearLayout.LayoutParams) (spaceFree.getLayoutParams())).width, ((android.widget.LinearLayout.LayoutParams) (spaceFree.getLayoutParams())).height, freeSpace));
			
		}
		catch (NullPointerException e)
		{
			// A view id missing from the inflated layout gives null and lands here, skipping the
			// remaining steps.
			e.printStackTrace();
		}
	}
}
