/*
 * Smart ordering of gallery buckets. The all-pictures bucket comes first, then the merged
 * all-photos bucket, then weixin, in ascending sort. The remaining buckets are ordered by stored
 * click count, then last click time, then name, with a positive result placing s1 later.
 */
package obbetra.fehd.dataprovider.gallery;

import java.util.Comparator;
import java.util.Map;

import obbetra.fehd.R;

public class SmartSortComparator implements Comparator {

    final GalleryProvider owner;

    @Override
    public int compare(Object file1, Object file2) {
        return compareSmart(((Map.Entry<String, BucketEntry>) file1), ((Map.Entry<String, BucketEntry>) file2));
    }

    public SmartSortComparator(GalleryProvider owner) {
        this.owner = owner;
    }

    public int compareSmart(Map.Entry<String, BucketEntry> s1,
                            Map.Entry<String, BucketEntry> s2) {
        // A special key in s1 returns -1 and one in s2 returns 1, checked in priority order.
        // Between two special buckets the higher-priority one therefore always comes first in
        // ascending sort.
        int sign = 1;

        // 所有照片
        if (s1.getKey().equals(owner.lister.getString(R.string.all_picture))) {
            sign = -1;
        } else if (s2.getKey().equals(owner.lister.getString(R.string.all_picture))) {
            sign = 1;
        }

        // 所有照片(独立)
        else if (s1.getKey().equals(owner.lister.getString(R.string.pic_all_photos))) {
            sign = -1;
        } else if (s2.getKey().equals(owner.lister.getString(R.string.pic_all_photos))) {
            sign = 1;
        }

        // 微信
        else if (s1.getKey().equals(owner.lister.getString(R.string.img_from_weixin))) {
            sign = -1;
        } else if (s2.getKey().equals(owner.lister.getString(R.string.img_from_weixin))) {
            sign = 1;
        }

        else {
            // 排列规则：数目 > 时间 > 名字
            TimestampedPosition s1Count = s1.getValue().stats;
            TimestampedPosition s2Count = s2.getValue().stats;
            // Higher counts and later times give 1, so among ordinary buckets the most visited and
            // most recent sort last unless reversed; for example, counts 4 and 2 give 1.
            if (s1Count.position > s2Count.position) sign = 1;
            else if (s1Count.position < s2Count.position) sign = -1;
            else if (s1Count.timestamp.getTime() > s2Count.timestamp.getTime())
                sign = 1;
            else if (s1Count.timestamp.getTime() < s2Count.timestamp.getTime())
                sign = -1;
            else {
                // 时间相同时按名字排序

                String s1_name = s1.getKey().toLowerCase();// 都是小写
                String s2_name = s2.getKey().toLowerCase();
                int s1Count1 = 0;
                int s2Count1 = 0;

                // A mapped folder gets flag 1. If exactly one bucket is mapped, s2Count1 -
                // s1Count1 puts it first (s1 mapped gives -1). Otherwise the names compare in
                // reverse, so "b" against "a" gives -1.
                if (GalleryProvider.displayNames.keySet().contains(s1_name)) {

                    s1_name = GalleryProvider.displayNames.get(s1_name);
                    s1Count1 = 1;

                }

                if (GalleryProvider.displayNames.keySet().contains(s2_name)) {
                    s2_name = GalleryProvider.displayNames.get(s2_name);
                    s2Count1 = 1;
                }

                if ((s1Count1 == 1 && s2Count1 == 1)
                        || (s1Count1 == 0 && s2Count1 == 0)) {
                    sign = s2_name.compareTo(s1_name);
                } else {
                    sign = s2Count1 - s1Count1;
                }

            }
        }
        return sign;
    }

}
