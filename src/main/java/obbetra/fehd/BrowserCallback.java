package obbetra.fehd;

/**
 * How a page is reached: FORWARD opens a new path, BACK returns to a previous one and REFRESH
 * reloads the current one. Providers receive it with each load.
 */
public enum BrowserCallback {
	FORWARD, BACK, REFRESH
}
