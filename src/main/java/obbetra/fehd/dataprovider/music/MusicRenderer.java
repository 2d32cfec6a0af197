/*
 * Renders MusicProvider rows and builds the screen and tab titles from the provider's category,
 * filter value and sort type. Both title methods turn the "<unknown>" filter value into a
 * localized unknown album, singer or genre label, show any other filter value as it is, and fall
 * back to the category's own string resource when no filter is set. List rows show the item name,
 * an icon chosen by category, and a secondary line picked by sortType; grid cells show only the
 * name and icon.
 */
package obbetra.fehd.dataprovider.music;

import android.view.View;

import java.io.File;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.helper.AppUtils;

public class MusicRenderer extends AbsIconLoader {

    @Override
    public String getTitle() {
        MusicProvider mp = (MusicProvider) getDataProvider();
        // Category values are string resource ids, so the unfiltered title is the category's own
        // localized name.
        if (mp.filterValue != null) {
            switch (mp.category) {
                case R.string.album_music:
                    if (mp.filterValue.equals("<unknown>")) {
                        return this.getFileLister().getString(R.string.unknown_album);
                    }
                    break;
                case R.string.singer_music:
                    if (mp.filterValue.equals("<unknown>")) {
                        return this.getFileLister().getString(R.string.unknown_singer);
                    }
                    break;
                case R.string.genre_music:
                    if (mp.filterValue.equals("<unknown>")) {
                        return this.getFileLister().getString(R.string.unknown_genere);
                    }
                    break;
            }
            // Other categories, and filter values other than "<unknown>", return the filter value
            // itself.
            return mp.filterValue;
        } else {
            return this.getFileLister().getString(mp.category);
        }
    }

    /**
     * Applies the same rules as getTitle, so the two stay in step only if edited together.
     */
    @Override
    public String getTabTitle() {
        MusicProvider mp = (MusicProvider) getDataProvider();
        if (mp.filterValue != null) {
            switch (mp.category) {
                case R.string.album_music:
                    if (mp.filterValue.equals("<unknown>")) {
                        return this.getFileLister().getString(R.string.unknown_album);
                    }
                    break;
                case R.string.singer_music:
                    if (mp.filterValue.equals("<unknown>")) {
                        return this.getFileLister().getString(R.string.unknown_singer);
                    }
                    break;
                case R.string.genre_music:
                    if (mp.filterValue.equals("<unknown>")) {
                        return this.getFileLister().getString(R.string.unknown_genere);
                    }
                    break;
            }
            return mp.filterValue;
        } else {
            return this.getFileLister().getString(mp.category);
        }
    }

    @Override
    public void bindListItem(ListHolder vh, int pos) {
        MusicProvider mp = (MusicProvider) getDataProvider();
        File f = null;
        try {
            f = mp.getFile(pos);
            if (f != null) {
                // Grid mode hides the secondary text; list mode always shows it.
                if (!isGridMode()) {
                    vh.sizeText.setVisibility(View.VISIBLE);
                    // For song order the line reads artist and album, as in "Artist - Album";
                    // artist or album order shows only that field; other orders show size and
                    // last-modified date separated by " | ".
                    if (mp.sortType == R.string.sort_by_song) {
                        vh.sizeText.setText(mp.getArtist(pos) + " - " + mp.getAlbum(pos));
                    } else if (mp.sortType == R.string.sort_by_songer) {
                        vh.sizeText.setText(mp.getArtist(pos));
                    } else if (mp.sortType == R.string.sort_by_album) {
                        vh.sizeText.setText(mp.getAlbum(pos));
                    } else
                        vh.sizeText.setText(AppUtils.formatSize(f.length()) + " | " + AppUtils.formatDate(f.lastModified()));
                } else {
                    vh.sizeText.setVisibility(View.GONE);
                }
                vh.nameText.setText(mp.getItemName(pos));
                vh.iconView.setImageDrawable(getFileLister().getResources().getDrawable(getIconRes(mp)));

            } else {
                // A position with no file hides the secondary line and leaves name and icon as
                // previously bound.
                vh.sizeText.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Any failure, such as a non-MusicFile entry in getArtist, hides the secondary line
            // instead of propagating.
            vh.sizeText.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    public void bindGridItem(GridHolder vh, int pos) {
        MusicProvider mp = (MusicProvider) getDataProvider();
        vh.title.setText(mp.getItemName(pos));
        vh.thumbnail.setImageDrawable(getFileLister().getResources().getDrawable(getIconRes(mp)));
    }

    public int getIconRes(MusicProvider mp) {
        int icon = 0;
        // Recordings and ringtones have their own icons; every other category, including artist,
        // album and genre lists, uses the music icon.
        switch (mp.category) {
            case R.string.recording:
                icon = R.drawable.recording;
                break;
            case R.string.ringtones:
                icon = R.drawable.ringtones;
                break;
            default:
                icon = R.drawable.img_class_music_icon;
        }
        return icon;
    }

    @Override
    public int getViewType() {
        return 12;
    }


}
