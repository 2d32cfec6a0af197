/*
 * Value holder for a list item, with three constructors that each fill a different subset of
 * fields. One takes rank, size and position, one takes index, path and size, and one takes path,
 * size, position and label. Fields a constructor does not set keep Java's defaults, 0 or null, so
 * a getter can return 0 or null depending on which constructor built the object. Only position can
 * change after construction.
 */
package obbetra.fehd.dataprovider.folder;

import android.graphics.drawable.Drawable;

public class ItemInfo {
    private int rank;
    private int size;
    private int position;

    private String path;
    private Drawable icon;
    private int index;

    private String label;

    public ItemInfo(int rank, int size, int position) {
        this.rank = rank;
        this.size= size;
        this.position = position;
    }

    public ItemInfo(int index, String path, int size) {
        this.path = path;
        this.size= size;
        this.index = index;
    }

    public ItemInfo(String path, int size, int position, String label) {
        this.path = path;
        this.size= size;
        this.position = position;
        this.label = label;
    }

    public int getRank() {
        return rank;
    }

    public int getSize() {
        return size;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPath() {
        return path;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }
}
