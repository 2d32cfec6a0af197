/*
 * One row of the cleaning list: a label and an icon drawable resource.
 */
package obbetra.fehd.pagertab.pagedata.a;

public class CleanEntry
{
	public String label;
	public int iconRes;
}
