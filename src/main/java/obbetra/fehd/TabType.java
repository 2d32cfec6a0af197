package obbetra.fehd;

/**
 * Kind of a tab: FILE and DIR open file lists, TOOL the tools page and WEB a web page.
 */
public enum TabType {
	FILE, DIR, TOOL, WEB
}
