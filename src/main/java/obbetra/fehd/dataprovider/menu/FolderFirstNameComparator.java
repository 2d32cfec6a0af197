/*
 * Orders VfsFile entries for a listing. Folders are grouped at one end according to the provider's
 * sort direction, folders among themselves go by lower-cased name, and files among themselves go
 * by extension.
 */
package obbetra.fehd.dataprovider.menu;

import java.util.Comparator;

import obbetra.fehd.helper.FileUtils;

public class FolderFirstNameComparator implements Comparator {

    final CachedFileProvider provider;


    // 这里的比较流程如下
    // 1, 如果某个是目录 按照 ASC DESC 都会在上/下
    // 2, 如果都是目录，按照名称比较
    // 3, 如果 2 个都不是 目录，比较扩展名
    @Override
    public int compare(Object o1, Object o2) {
        return compareFolderFirstName((VfsFile) o1, (VfsFile) o2);
    }

    protected FolderFirstNameComparator(CachedFileProvider provider) {
        this.provider = provider;
    }


    public int compareFolderFirstName(VfsFile f1, VfsFile f2) {

        int a = 0;
        int b = 0;

        // Direction 1 scores folders -1 and any other direction scores them 1; files score 0.
        // Example with direction 1, f1 a folder and f2 a file: a=-1, b=0, b-a=1, so f1 sorts after
        // f2.
        if (provider.getSortDirection() == 1) {
            a = f1.isFolder() ? -1 : 0;
            b = f2.isFolder() ? -1 : 0;
        } else {
            a = f1.isFolder() ? 1 : 0;
            b = f2.isFolder() ? 1 : 0;
        }


        if (a == b) {
            if (a == 0) {
                // 都是文件的话，比较扩展名字
                String e1 = FileUtils.getExtension(f1.getName());
                String e2 = FileUtils.getExtension(f2.getName());
                // This comparison is case-sensitive, and two files with equal extensions compare
                // as 0 whatever their names.
                return e1.compareTo(e2);
            } else {
                return f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase());
            }
        } else {
            return b - a;
        }

    }

}
