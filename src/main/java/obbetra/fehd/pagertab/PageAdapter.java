package obbetra.fehd.pagertab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valvolio.java.Logger;

/**
 * Pager adapter which provides the fragments stored in a {@link PageManager}.
 */
public class PageAdapter extends FragmentStatePagerAdapter implements RedrawListener {

    private PageManager pages;

    /**
     * Pages come from PageManager; FragmentStatePagerAdapter may destroy off-screen fragments and
     * request them again here.
     */
    @Override
    public Fragment getItem(int position) {
        return fragmentAt(position);
    }

    /**
     * Create a PageAdapter which returns Fragments from Pages
     *
     * @param activity Activity whose FragmentManager should be used
     * @param pages    PageManager which holds Page data
     */
    public PageAdapter(FragmentActivity activity, PageManager pages) {
        super(activity.getSupportFragmentManager());
        this.pages = pages;
    }

    /**
     * Get Fragment at index
     *
     * @param i index to pull Fragment from
     * @return Fragment at index {@code i}
     */
    public org.holoeverywhere.app.Fragment fragmentAt(int position) {
        Logger.debug("Morgan", "getItem--index:" + position);
        return pages.getPageAtIndex(position);
    }

    @Override
    public int getCount() {
        return pages.getPages().size();
    }

    @Override
    public int getItemPosition(Object object) {
        Logger.debug("Morgan", "getItemPosition");
        return POSITION_NONE;
    }

    @Override
    public void redraw() {
        Logger.debug("Morgan", "notifyDataSetChanged");
        // Exceptions from notifyDataSetChanged are swallowed, so a failed redraw is skipped
        // without notice.
        try {
            this.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

}
