package obbetra.fehd.dataprovider.persistent;

/**
 * Marks a provider whose toolbar stays as it is when the selection's action mode ends, instead of
 * being reset with the page.
 */
public interface PersistentToolbarProvider {
}
