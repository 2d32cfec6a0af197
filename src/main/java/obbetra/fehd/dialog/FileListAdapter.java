/*
 * Renders FileDialog's row maps, each holding a label under key and a drawable id under image,
 * into recycled file_dialog_row views.
 */
package obbetra.fehd.dialog;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.holoeverywhere.widget.TextView;

import obbetra.fehd.R;

class FileListAdapter extends BaseAdapter {
	final FileDialog owner;
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, Object>> rows;

    /**
     * items is the list FileDialog.items holds. getCount reads owner.items and getView reads rows,
     * so they stay in step while both refer to one list.
     */
    public FileListAdapter(FileDialog owner,ArrayList items) {
        super();
        this.owner = owner;
        inflater = LayoutInflater.from(owner);
        this.rows = items;
    }

	public int getCount() {
        // A null list counts as empty.
        return owner.items == null ? 0 : owner.items.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the row map.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        RelativeLayout itemView;
        // A row is inflated only when no recycled view is given; reused views are relabelled
        // below.
        if (convertView == null) {
            itemView = (RelativeLayout) inflater.inflate(R.layout.file_dialog_row, null);
        } else {
            itemView = (RelativeLayout) convertView;
        }

        TextView nameView = (TextView) itemView.findViewById(R.id.fdrowtext);
        nameView.setText(rows.get(position).get("key").toString());

        ImageView iconView = (ImageView) itemView.findViewById(R.id.fdrowimage);
        Drawable drawable = owner.getResources().getDrawable(R.drawable.img_local_video_icon);
        iconView.setImageDrawable(drawable);
        // The image entry is cast to Integer, the type addItem stores.
        drawable = owner.getResources().getDrawable((Integer) rows.get(position).get("image"));
        iconView.setImageDrawable(drawable);

        return itemView;
    }
}
