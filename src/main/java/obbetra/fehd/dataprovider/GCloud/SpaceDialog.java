/*
 * Shows a dialog that summarizes cloud storage use from the last storage-info response cached by
 * CloudDataProvider. buildSpaceView reads total and used bytes and per-section sizes, then writes
 * a used/total line. It sizes four colored bar segments by layout weight: the six file categories
 * combined, offline downloads, quick send and free space. The negative button opens the store page
 * through MoreVolumeClickListener, and the positive button only closes the dialog.
 */
package obbetra.fehd.dataprovider.GCloud;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;
import org.json.JSONObject;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

public class SpaceDialog {

    public static void showSpaceDialog(Context context) {
        View view = buildSpaceView(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.GCloud);
        builder.setView(view);
        builder.setNegativeButton(R.string.GCloud_more_volume, new MoreVolumeClickListener());
        builder.setPositiveButton(R.string.cancel, null);
        builder.create().show();
    }

    private static View buildSpaceView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.space, null);
        // Holds the value cached by CloudDataProvider.fetchSpaceInfo. It and every section object
        // read below must be non-null, since none of them is checked.
        final JSONObject spaceInfo = CloudDataProvider.initDragListener();

        // optLong gives 0 for a missing Total or Used.
        long total = spaceInfo.optLong("Total");
        long used = spaceInfo.optLong("Used");
        JSONObject pic = spaceInfo.optJSONObject("Pic");
        JSONObject app = spaceInfo.optJSONObject("App");
        JSONObject audio = spaceInfo.optJSONObject("Audio");
        JSONObject video = spaceInfo.optJSONObject("Video");
        JSONObject doc = spaceInfo.optJSONObject("Doc");
        JSONObject zip = spaceInfo.optJSONObject("Zip");
        long picSize = pic.optLong("Size");
        long appSize = app.optLong("Size");
        long audioSize = audio.optLong("Size");
        long videoSize = video.optLong("Size");
        long docSize = doc.optLong("Size");
        long zipSize = zip.optLong("Size");

        // The combined size of the six file categories drives the first segment, e.g. 100 + 200 +
        // 0 + 700 + 0 + 0 = 1000 bytes.
        long imageSize = picSize + appSize + audioSize + videoSize + docSize + zipSize;

        JSONObject quickSend = spaceInfo.optJSONObject("QuickSend");
        long quickSendSize = quickSend.optLong("Size");
        JSONObject download = spaceInfo.optJSONObject("Download");
        long downLoadSize = download.optLong("Size");


        LinearLayout symbolLast = (LinearLayout) view.findViewById(R.id.space_symbol_last);
        // Hidden, leaving the three legend rows filled in below.
        symbolLast.setVisibility(View.GONE);

        TextView spaceInfoText = (TextView) view.findViewById(R.id.space_info);
        spaceInfoText.setText(FileLister.getInstance().getString(R.string.GCloud_space) + ":" + AppUtils.formatSize(used) + " / " + AppUtils.formatSize(total));

        ImageView imageView = (ImageView) view.findViewById(R.id.space_images);
        imageView.setBackgroundColor(Color.parseColor("#1D84E1"));
        ImageView videoView = (ImageView) view.findViewById(R.id.space_video);
        videoView.setBackgroundColor(Color.parseColor("#CA3FA4"));
        ImageView musicView = (ImageView) view.findViewById(R.id.space_music);
        musicView.setBackgroundColor(Color.parseColor("#F8E326"));
        ImageView freeView = (ImageView) view.findViewById(R.id.space_free);
        freeView.setBackgroundColor(Color.parseColor("#ff9f9f9f"));


        // The legend rows named image, video and music are relabelled below as file types, offline
        // downloads and quick send, pairing them with the first three segments.
        ImageView imageImg = (ImageView) view.findViewById(R.id.image_img);
        imageImg.setBackgroundResource(R.drawable.img_space_fill_blue);
        ImageView videoImg = (ImageView) view.findViewById(R.id.video_img);
        videoImg.setBackgroundResource(R.drawable.img_space_fill_red);
        ImageView musicImg = (ImageView) view.findViewById(R.id.music_img);
        musicImg.setBackgroundResource(R.drawable.img_space_fill_yellow);

        TextView imageTxt = (TextView) view.findViewById(R.id.image_txt);
        TextView videoTxt = (TextView) view.findViewById(R.id.video_txt);
        TextView musicTxt = (TextView) view.findViewById(R.id.music_txt);

        imageTxt.setText(R.string.GCloud_types);
        videoTxt.setText(R.string.offline_download);
        musicTxt.setText(R.string.quick_send);

        // A theme setting of 1 turns the four texts white.
        if (FeApp.getSettings().getThemeSetting() == 1) {
            spaceInfoText.setTextColor(Color.WHITE);
            imageTxt.setTextColor(Color.WHITE);
            videoTxt.setTextColor(Color.WHITE);
            musicTxt.setTextColor(Color.WHITE);
        }


        // Each segment keeps its layout width and height and takes its byte count as weight,
        // converted from long to float. With weights 1000, 500, 250 and 2250, space shared by
        // weight splits 25%, 12.5%, 6.25% and 56.25%. The free segment's weight is total minus
        // used.
        imageView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(((android.widget.LinearLayout.LayoutParams) imageView.getLayoutParams()).width, ((android.widget.LinearLayout.LayoutParams) imageView.getLayoutParams()).height, imageSize));
        videoView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(((android.widget.LinearLayout.LayoutParams) videoView.getLayoutParams()).width, ((android.widget.LinearLayout.LayoutParams) videoView.getLayoutParams()).height, downLoadSize));
        musicView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(((android.widget.LinearLayout.LayoutParams) musicView.getLayoutParams()).width, ((android.widget.LinearLayout.LayoutParams) musicView.getLayoutParams()).height, quickSendSize));
        freeView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(((android.widget.LinearLayout.LayoutParams) freeView.getLayoutParams()).width, ((android.widget.LinearLayout.LayoutParams) freeView.getLayoutParams()).height, total - used));

        return view;
    }

}
