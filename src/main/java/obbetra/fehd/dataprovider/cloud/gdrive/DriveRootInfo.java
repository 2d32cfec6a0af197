/*
 * Plain holder for the account name, root folder id and quota figures.
 */
package obbetra.fehd.dataprovider.cloud.gdrive;

public class DriveRootInfo {
    public String name;
    public String rootFolderId;
    public long quotaTotal;
    public long quotaUsed;
}
