/*
 * Represents one line of a mounts table: device, mount path, filesystem type, options and the two
 * trailing numeric fields. The static helpers get that table from a shell and turn it into
 * MountPoint objects. listMounts reads /proc/mounts through the RootShell singleton.
 * listExternalStorage either asks StorageUtils on newer API levels or runs the plain mount command
 * and filters the result. Both paths use parseMounts, which splits each line on single spaces.
 */
package obbetra.fehd.dataprovider.local;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.RootShell;
import obbetra.fehd.helper.StorageUtils;

public class MountPoint {

    public String   device;
    public String   mountPath;
    public String   fsType;
    public String   options;
    public int      dumpFlag;
    public int      passNumber;

    /**
     * Returns null when the shell reports a negative exit code, and otherwise a list that may be
     * empty. A non-numeric fifth or sixth field makes Integer.parseInt throw NumberFormatException
     * out of this call.
     */
    public static List<MountPoint> listMounts() {
        StringBuffer sb = new StringBuffer();
        int ret = RootShell.getInstance().runCommand("cat /proc/mounts", sb);
        if (ret >= 0) {
            return parseMounts(new String(sb));
        }
        return null;
    }

    /**
     * Returns the raw text. Null or empty shell output both become "", because TextUtils.isEmpty
     * treats null as empty.
     */
    public static String readMountsFile() {
        String s = RootShell.getInstance().runShellScript(new String[]{"cat /proc/mounts"}, true);
        return !TextUtils.isEmpty(s) ? s : "";
    }

    /**
     * From API level 23 (M) on, the result holds at most one path: the mount point found for the
     * primary external storage directory. Before that, the output of the mount command is scanned
     * for secondary storage.
     */
    public static List<String> listExternalStorage() {
        List<String> pathList = new ArrayList<>();
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Strips one trailing slash before the lookup, so "/storage/emulated/0/" becomes
            // "/storage/emulated/0".
            sdPath = sdPath.endsWith("/") ? sdPath.substring(0, sdPath.length() - 1) : sdPath;
            String mountPath = StorageUtils.findMountPoint(sdPath);
            if (!TextUtils.isEmpty(mountPath)) {
                pathList.add(mountPath);
            }
            return pathList;
        }

        Process mount = null;
        try {
            mount = Runtime.getRuntime().exec("mount");
            // The output is read only after the process has exited, and the ret >= 0 test accepts
            // any exit status.
            int ret = mount.waitFor();
            if (mount != null && ret >= 0) {
                String s = AppUtils.readStream(mount.getInputStream());
                List<MountPoint> mont = parseMounts(s);
                // Keeps a mount only if this process can write to it, it is not the primary
                // storage path itself, and AppUtils.getStorageRoot gives it a different root than
                // the primary storage. Any exception ends the scan and returns whatever was
                // collected so far.
                for (MountPoint item : mont) {
                    if ((new File(item.mountPath)).canWrite()
                            && !item.mountPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())
                            && !AppUtils.getStorageRoot(obbetra.fehd.FileLister.getInstance(),
                            item.mountPath).equals(AppUtils.getStorageRoot(obbetra.fehd.FileLister.getInstance(), Environment.getExternalStorageDirectory().getAbsolutePath()))) {
                        pathList.add(item.mountPath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Destroys the child process on every path, including after an exception.
            if (mount != null) {
                mount.destroy();
            }
        }
        return pathList;
    }

    /**
     * Each line is split on a single space, so runs of spaces produce empty fields. Lines with
     * fewer than six fields are skipped, and extra fields are ignored. For example, "proc /proc
     * proc rw,nodev,noexec,nosuid 0 0" gives device "proc", mountPath "/proc", fsType "proc",
     * dumpFlag 0 and passNumber 0.
     */
    private static List<MountPoint> parseMounts(String s) {
        try {
            BufferedReader reader = new BufferedReader(new StringReader(s));

            List<MountPoint> mountPoints = new ArrayList<MountPoint>();
            try {

                String line;
                while ((line = reader.readLine()) != null) {

                    /*
                     * 
                     * proc /proc proc rw,nodev,noexec,nosuid 0 0
                     * sysfs /sys sysfs rw,nodev,noexec,nosuid 0 0
                     * none /acct cgroup rw,relatime,cpuacct 0 0
                     * none /sys/fs/cgroup tmpfs rw,relatime,mode=750,gid=1000 0 0
                     * none /sys/fs/cgroup/memory cgroup rw,
                     * relatime,memory,memory.use_hierarchy=1 0 0
                     * none /sys/fs/cgroup/schedtune cgroup rw,nosuid,nodev,noexec,
                     * relatime,schedtune 0 0
                     * tmpfs /mnt/asec tmpfs
                     * rw,nosuid,nodev,noexec,relatime,mode=755,gid=1000 0 0
                     * tmpfs /mnt/obb tmpfs rw,nosuid,nodev,relatime,mode=755,gid=1000 0 0
                     * none /dev/memcg cgroup rw,relatime,memory 0 0
                     * /dev/block/bootdevice/by-name/system / ext4 ro,seclabel,relatime,data=ordered 0 0
                     * tmpfs /storage tmpfs
                     * rw,seclabel,nosuid,nodev,noexec,relatime,mode=755,gid=1000 0 0
                     * /dev/fuse /mnt/runtime/default/emulated/0 fuse
                     * rw,nosuid,nodev,relatime,user_id=1023,group_id=1023,
                     * default_permissions,allow_other 0 0
                     * /dev/fuse /mnt/runtime/read/emulated/0 fuse
                     * rw,nosuid,nodev,relatime,user_id=1023,group_id=1023,
                     * default_permissions,allow_other 0 0
                     * /dev/fuse /mnt/runtime/write/emulated/0 fuse
                     * rw,nosuid,nodev,relatime,user_id=1023,group_id=1023,
                     * default_permissions,allow_other 0 0
                     */

                    String[] parts = line.split(" ");
                    if (parts.length >= 6) {
                        MountPoint mountPoint = new MountPoint();
                        mountPoint.device = parts[0];
                        mountPoint.mountPath = parts[1];
                        mountPoint.fsType = parts[2];
                        mountPoint.options = parts[3];
                        mountPoint.dumpFlag = Integer.parseInt(parts[4]);
                        mountPoint.passNumber = Integer.parseInt(parts[5]);

                        mountPoints.add(mountPoint);
                    }

                }
                // Returns an empty list for empty input, and the finally block still closes the
                // reader.
                return mountPoints;
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Unable to open /proc/mounts to get mountpoint info");
        }
    }
}
