package obbetra.fehd.pagertab.pagedata.picture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oblerix.android.simpletouchimageview.BitmapLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.Toast;

import obbetra.fehd.R;

/**
 * Crops the picture whose file URI comes as the "iamge_uri" extra. The crop is saved beside the
 * picture (PNG for a PNG, else JPEG) and its file URI is returned as the "crop_image_uri" extra.
 */
public class CropActivity extends MonitoredActivity {
  final Handler handler = new Handler();
  CropImageView imageView;
  /**
   * The bitmap shown, and image, the one the crop is cut from: the same bitmap here.
   */
  Bitmap bitmap;
  Bitmap image;
  CropHighlightView highlightView;
  CropHighlightView selectedHighlight;
  /**
   * Aspect ratio the crop keeps; 0 leaves it free.
   */
  int aspectX;
  int aspectY;
  /**
   * True for a round crop.
   */
  boolean circleCrop;
  /**
   * Places the crop highlight over the image shown.
   */
  Runnable pendingRunnable = new CropRectUpdater(this);
  private String path;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    imageView = new CropImageView(this);
    LinearLayout buttons = new LinearLayout(this);
    addButton(buttons, R.string.cancel, new CancelClickListener(this));
    addButton(buttons, R.string.menu_title_rotate, new ActionClickListener(this));
    addButton(buttons, R.string.menu_title_crop, new CropClickListener(this));
    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.addView(imageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1F));
    root.addView(buttons);
    setContentView(root);

    Uri uri = getIntent().getParcelableExtra("iamge_uri");
    String path = uri.getPath();
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    Bitmap b = null;
    try {
      b = BitmapLoader.decodeSampledFile(path, BitmapLoader.decodeBounds(path),
          metrics.widthPixels, metrics.heightPixels);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    if (b == null) {
      Toast.makeText(this, R.string.cant_open_file, Toast.LENGTH_SHORT).show();
      finish();
      return;
    }
    handler.post(new LoadBitmapRunnable(this, b, path));
  }

  private void addButton(LinearLayout bar, int text, View.OnClickListener listener) {
    Button button = new Button(this);
    button.setText(text);
    button.setOnClickListener(listener);
    bar.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
  }

  /**
   * Shows the bitmap, then places the crop highlight from a background thread while a progress
   * dialog shows.
   */
  void loadBitmap(Bitmap bitmap, String path) {
    this.path = path;
    this.bitmap = bitmap;
    image = bitmap;
    imageView.setBitmap(bitmap, true);
    ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.loading), true, false);
    new Thread(new ProgressTask(this, new PostAndWaitRunnable(this), dialog, handler)).start();
  }

  /**
   * Turns the picture 90 degrees clockwise and places a new crop highlight on it.
   */
  void onActionClick() {
    Matrix matrix = new Matrix();
    matrix.postRotate(90);
    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    imageView.setBitmap(rotated, true);
    bitmap.recycle();
    bitmap = rotated;
    image = rotated;
    pendingRunnable.run();
  }

  /**
   * Saves the highlighted part and closes with its URI; a failed save closes as cancelled.
   */
  void crop() {
    if (highlightView == null) {
      return;
    }
    Rect r = highlightView.getImageRect();
    Bitmap cropped = Bitmap.createBitmap(image, r.left, r.top, r.width(), r.height());
    boolean png = path.toLowerCase().endsWith(".png");
    File out = new File(new File(path).getParent(),
        "crop_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
    FileOutputStream os = null;
    try {
      os = new FileOutputStream(out);
      cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
      setResult(RESULT_OK, new Intent().putExtra("crop_image_uri", Uri.fromFile(out)));
    } catch (IOException e) {
      e.printStackTrace();
      setResult(RESULT_CANCELED);
    } finally {
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
        }
      }
    }
    finish();
  }
}
