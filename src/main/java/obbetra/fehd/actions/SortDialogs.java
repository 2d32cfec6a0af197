/*
 * Shows a sort dialog for the current page and saves the user's pick. showSortDialog picks one of
 * the static option arrays from the page flags, and for some pages from a field of the provider.
 * It labels each row through buildSortLabels with a direction suffix and attaches a
 * SortClickListener holding that same option list. A click reaches applySortChoice, which saves
 * the sort and then reloads and refreshes the FileLister pages. The context must be the FileLister
 * activity, since both showSortDialog and applySortChoice cast to it.
 */
package obbetra.fehd.actions;

import android.content.Context;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.ebook.EbookSearchList;
import obbetra.fehd.dataprovider.document.DocumentSearchData;
import obbetra.fehd.dataprovider.music.MusicGroupProvider;
import obbetra.fehd.dataprovider.music.MusicProvider;
import obbetra.fehd.helper.StringArrayUtils;

public class SortDialogs {
    /**
     * Each array lists string resource IDs in dialog row order. The same ID is both the label text
     * and the value saved as the sort mode, so getSortMode is compared directly against these
     * entries.
     */
    public static final int[] fileSortOptions = {R.string.sort_by_name,
            R.string.sort_by_type, R.string.sort_by_last_modify,
            R.string.sort_by_size};

    public static final int[] fileSortOptionsNoType = {R.string.sort_by_name,
            R.string.sort_by_last_modify, R.string.sort_by_size};

    public static final int[] fileSortOptionsWithOpenCount = {R.string.sort_by_name,
            R.string.sort_by_type, R.string.sort_by_size, R.string.sort_by_opencount};

    public static final int[] musicSortOptions = {R.string.sort_by_song,
            R.string.sort_by_songer, R.string.sort_by_album,
            R.string.sort_by_name, R.string.sort_by_size,
            R.string.sort_by_last_modify};

    public static final int[] musicSortOptionsNoAlbum = {R.string.sort_by_song,
            R.string.sort_by_songer, R.string.sort_by_name,
            R.string.sort_by_size, R.string.sort_by_last_modify};

    public static final int[] musicSortOptionsNoSinger = {R.string.sort_by_song,
            R.string.sort_by_album, R.string.sort_by_name,
            R.string.sort_by_size, R.string.sort_by_last_modify};

    public static final int[] basicSortOptions = {R.string.sort_by_name,
            R.string.sort_by_size, R.string.sort_by_last_modify};

    public static final int[] albumSortOptions = {R.string.sort_by_album,
            R.string.goto_count, R.string.sort_by_song_num, R.string.last_time};

    public static final int[] singerSortOptions = {R.string.sort_by_songer,
            R.string.goto_count, R.string.sort_by_song_num, R.string.last_time};

    public static final int[] genreSortOptions = {R.string.sort_by_genre_name,
            R.string.goto_count, R.string.sort_by_song_num, R.string.last_time};
    public static final int[] mailSortOptions = {R.string.sort_by_name, R.string.sort_by_type, R.string.sort_by_size,
            R.string.sort_by_sender, R.string.sort_by_recv_time, R.string.put_not_read_file_first};
    public static final int[] sendSortOptions = {R.string.sort_by_name, R.string.sort_by_type, R.string.sort_by_size,
            R.string.sort_by_send_time};
    public static final int[] smartPicSortOptions = {R.string.smart_sort, R.string.goto_count, R.string.pic_count_sort,
            R.string.sort_by_name, R.string.last_time};
    public static final int[] smartVideoSortOptions = {R.string.smart_sort, R.string.goto_count, R.string.video_count_sort,
            R.string.sort_by_name, R.string.last_time};
    public static final int[] apkSortOptions = {R.string.sort_by_name, R.string.sort_by_size, R.string.sort_by_last_modify,
            R.string.sort_by_versioncode};

    public static void showSortDialog(Context context) {
        final FileLister fileLister = (FileLister) context;
        final FileDataProvider provider = fileLister.getCurrentProvider();
        // Without a current provider there is no providerId to read the saved sort from, so no
        // dialog is shown.
        if (provider == null) {
            return;
        }
        // The provider's getProviderType() is the key for both the stored option and direction.
        // applySortChoice derives it the same way, so a toggle compares against the option these
        // labels were built from.
        final int providerId = provider.getProviderType();
        final int direction = FeApp.getSettings().getSortOrder(providerId);
        ArrayList<Integer> options;
        // the option set depends on the mode of the current page
        switch (fileLister.getCurrentPage().getPageFlags()) {
            // Page flags are matched as plain numbers. The flags listed here get the full file
            // set, including type sort, and any flag not listed anywhere falls to the default
            // open-count set.
            case 0:
            case 9:
            case 11:
            case 18:
            case 20:
            case 21:
            case 25:
            case 77:
                options = toIntList(fileSortOptions);
                break;
            case 13:
                options = toIntList(smartPicSortOptions);
                break;
            case 39:
            case 92:
                options = toIntList(fileSortOptionsNoType);
                break;
            case 54:
                options = toIntList(sendSortOptions);
                break;
            case 55:
                options = toIntList(mailSortOptions);
                break;
            // This branch casts the provider to MusicGroupProvider, so flag 89 requires that
            // provider to be current. A category other than album, singer or genre gets the basic
            // name, size and date set.
            case 89:
                switch (((MusicGroupProvider) provider).category) {
                    case R.string.album_music:
                        options = toIntList(albumSortOptions);
                        break;
                    case R.string.singer_music:
                        options = toIntList(singerSortOptions);
                        break;
                    case R.string.genre_music:
                        options = toIntList(genreSortOptions);
                        break;
                    default:
                        options = toIntList(basicSortOptions);
                        break;
                }
                break;
            // With an album category the album sort is dropped, and with a singer category the
            // singer sort is dropped. Genre and all-music categories get the full music set, and
            // any other category gets the basic set.
            case 90:
                switch (((MusicProvider) provider).category) {
                    case R.string.album_music:
                        options = toIntList(musicSortOptionsNoAlbum);
                        break;
                    case R.string.singer_music:
                        options = toIntList(musicSortOptionsNoSinger);
                        break;
                    case R.string.genre_music:
                        options = toIntList(musicSortOptions);
                        break;
                    case R.string.all_music:
                        options = toIntList(musicSortOptions);
                        break;
                    default:
                        options = toIntList(basicSortOptions);
                        break;
                }
                break;
            case 91:
                options = toIntList(smartVideoSortOptions);
                break;
            case 93:
                options = toIntList(apkSortOptions);
                break;
            // selectedType 0 or 8 keeps type sort, and every other value uses the set without it.
            // The cast means flag 94 requires an EbookSearchList provider.
            case 94:
                switch (((EbookSearchList) provider).selectedType) {
                    case 0:
                    case 8:
                        options = toIntList(fileSortOptions);
                        break;
                    default:
                        options = toIntList(fileSortOptionsNoType);
                        break;
                }
                break;
            // Uses the same rule with DocumentSearchData.typeIndex, where 0 and 5 keep type sort;
            // the cast ties flag 95 to that provider.
            case 95:
                switch (((DocumentSearchData) provider).typeIndex) {
                    case 0:
                    case 5:
                        options = toIntList(fileSortOptions);
                        break;
                    default:
                        options = toIntList(fileSortOptionsNoType);
                        break;
                }
                break;
            // Any flag not listed above, including unknown ones, gets the set that adds open-count
            // sort and has no date sort.
            default:
                options = toIntList(fileSortOptionsWithOpenCount);
                break;
        }
        // The listener and the labels share one options list, so dialog position which names the
        // same resource ID in both.
        final SortClickListener listener = new SortClickListener(context, options);
        final ArrayList<CharSequence> charsequenceOptions = buildSortLabels(context, options, providerId, direction);
        new AlertDialog.Builder(context)
                .setTitle(R.string.sort)
                .setItems(StringArrayUtils.toCharSequenceArray(charsequenceOptions), listener).show();
    }

    /**
     * Builds one label per option in list order: the text of the resource ID plus a direction
     * suffix. Only the option equal to the saved sort mode for providerId shows the saved
     * direction, sort_down for 0 and sort_up otherwise. All other options carry sort_down.
     * Example: with a saved mode of sort_by_size and direction 1 on fileSortOptions, the name,
     * type and date rows end in sort_down and the size row ends in sort_up. An empty options list
     * yields an empty list.
     */
    public static ArrayList<CharSequence> buildSortLabels(Context context,
            ArrayList<Integer> options, int providerId, int direction) {
        final ArrayList<CharSequence> charsequenceOptions = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            final CharSequence item = context.getText(options.get(i));
            final CharSequence choice;
            if (FeApp.getSettings().getSortMode(providerId) == options.get(i)) {
                // direction: 0: down, 1: up
                if (direction == 0) {
                    choice = new StringBuilder(String.valueOf(item))
                            .append(context.getString(R.string.sort_down)).toString();
                } else {
                    choice = new StringBuilder(String.valueOf(item))
                            .append(context.getString(R.string.sort_up)).toString();
                }
            } else {
                choice = new StringBuilder(String.valueOf(item))
                        .append(context.getString(R.string.sort_down)).toString();
            }
            charsequenceOptions.add(choice);
        }
        return charsequenceOptions;
    }

    /**
     * Picking the option already saved flips the stored direction from 0 to 1 or from 1 to 0, and
     * picking any other option saves it with direction 1. Example: with sort_by_name saved at 0,
     * tapping name saves name at 1, while tapping size saves size at 1. which must be a valid
     * position in options.
     */
    public static void applySortChoice(Context context,
            ArrayList<Integer> options, int which) {
        FileLister fileLister = (FileLister) context;
        final FileDataProvider provider = fileLister.getCurrentProvider();
        final int providerId = provider.getProviderType();
        final int direction = FeApp.getSettings().getSortOrder(providerId);
        final int selectedSort = options.get(which);
        int newDirection = 1;
        if (FeApp.getSettings().getSortMode(providerId) == selectedSort) {
            // direction: 0: down, 1: up
            newDirection = direction == 0 ? 1 : 0;
        }
        // The steps run in a fixed order: the new sort is saved and the sort flag raised before
        // reloadPages and refreshPages, so both page calls run after the settings are stored.
        FeApp.getSettings().saveSort(selectedSort, newDirection);
        FeApp.getSettings().setSortOrNot(true);
        fileLister.reloadPages();
        fileLister.refreshPages();
    }

    /**
     * Boxes an int array into a new ArrayList in the same order. Each call returns a fresh list,
     * so no caller holds a list backed by the static arrays. An empty array gives an empty list.
     */
    public static ArrayList<Integer> toIntList(int[] array) {
        final ArrayList<Integer> result = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            result.add(array[i]);
        }
        return result;
    }
}
