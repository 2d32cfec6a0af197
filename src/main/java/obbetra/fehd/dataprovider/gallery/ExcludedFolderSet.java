/*
 * Names of common camera folders that the gallery scan merges into one all-photos bucket.
 */
package obbetra.fehd.dataprovider.gallery;

import java.util.HashSet;

//系统默认相机目录,文件目录等
@SuppressWarnings("serial")
class ExcludedFolderSet extends HashSet<String> {

    ExcludedFolderSet() {
        super();
        add("DCIM");
        add("100MEDIA");
        add("100ANDRO");
        add("Camera");
    }
}
