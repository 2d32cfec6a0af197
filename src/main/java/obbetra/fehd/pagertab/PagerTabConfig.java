package obbetra.fehd.pagertab;

/**
 * Build-time switches of the tab strip.
 */
public class PagerTabConfig {
    /**
     * Lets PagerTabManager show the one-time red hint dot on a new tab.
     */
    public static boolean tabHintEnabled = true;
}
