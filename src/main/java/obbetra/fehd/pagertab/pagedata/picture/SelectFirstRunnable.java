/*
 * Refreshes the crop rectangle through its CropRectUpdater and redraws the image view. When
 * exactly one highlight exists, it becomes the activity's selected and active highlight.
 */
package obbetra.fehd.pagertab.pagedata.picture;

class SelectFirstRunnable implements Runnable {
  final CropRectUpdater owner;

  SelectFirstRunnable(CropRectUpdater owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.updateCropRect();
    owner.activity.imageView.invalidate();
    if (owner.activity.imageView.highlightViews.size() == 1) {
      owner.activity.selectedHighlight = owner.activity.imageView.highlightViews.get(0);
      owner.activity.selectedHighlight.setActive(true);
    }
  }
}
