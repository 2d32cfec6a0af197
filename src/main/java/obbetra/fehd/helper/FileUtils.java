/*
 * Provides static file helpers for a file browser: it classifies names by extension and MIME type,
 * opens files through view intents, the in-app gallery, the text reader or the lister's blocking
 * task, and copies, moves, renames and deletes entries across local, root-shell, archive, cloud
 * and safe-box providers. Copy and cut share static state: the setClipboard methods fill
 * clipboardFiles, record the source in currentProvider and the move choice in cutMode, and
 * pasteInto or pasteFile hands that set to a CopyTask. pasteEntry carries out one item of such a
 * paste and reports progress and overwrite questions through the CopyTask it is given. Deletion
 * follows the same pattern, with deleteSelection filled by selectForDelete, deleteSelection or
 * deleteWithMode and then passed to DeleteTask, the recycle task or the shredder page. None of the
 * static fields are synchronized, so all callers share one clipboard and one delete queue.
 */
package obbetra.fehd.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CompoundButton;

import com.valvolio.file.FileFactory;
import com.valvolio.file.FileSink;
import com.valvolio.java.crypto.PasswordCipher;
import com.valvolio.java.task2.ProgressTask;
import com.valvolio.saveTo.FileDialogActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.TxtReader;
import obbetra.fehd.bookmark.BookmarkManager;
import obbetra.fehd.compressor.Compressor;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.Marker;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.ItemFilter;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.archive.ArchiveListProvider;
import obbetra.fehd.dataprovider.cloud.boxnetV2.BoxnetFile;
import obbetra.fehd.dataprovider.cloud.boxnetV2.BoxnetProvider;
import obbetra.fehd.dataprovider.local.FileListDataProvider;
import obbetra.fehd.dataprovider.local.RootFileDataProvider;
import obbetra.fehd.dataprovider.local.ShellFile;
import obbetra.fehd.dataprovider.menu.CachedFileProvider;
import obbetra.fehd.dataprovider.safebox.FileListProvider;
import obbetra.fehd.dataprovider.safebox.SafeBoxListProvider;
import obbetra.fehd.dialog.FileDialog;
import obbetra.fehd.download.ArchiveTask;
import obbetra.fehd.download.CopyTask;
import obbetra.fehd.download.DeleteTask;
import obbetra.fehd.gallery.GalleryActivity;
import obbetra.fehd.pagertab.pagedata.fileShredder.FileSherrederDialog;
import obbetra.fehd.pagertab.pagedata.fileShredder.FileShredderPage;

public class FileUtils {

    /**
     * Of the extension lists below, only archiveExts is read by the methods of this class; the
     * others are public, mutable arrays and are not consulted by getMimeType or the is* checks.
     */
    public static String[] apkExts = new String[] {
            "apk"
    };

    public static String[] videoExts = new String[] {
            "mp4", "rmvb", "avi", "wmv", "rm", "3gp", "mpeg", "mpg", "mkv"
    };

    public static String[] audioExts = new String[] {"mp3","wav","ogg","wma","flac","aac","mmf","amr","m4a","m4r"};

    public static String[] imageExts = new String[] {
        "jpg", "bmp", "png", "jpeg", "gif"
    };

    public static String[] compressedExts = new String[] {
        "zip", "rar", "tar", "tgz", "gz", "bz2", "tbz2"
    };

    /**
     * isArchiveFile and isCompressedFile match against this list after lowercasing. In
     * openFileSmart a match sends the file to openWithSystemUri for in-app browsing. rar is not in
     * the list, so it falls through to the separate rar branch and openTextArchive.
     */
    private static String[] archiveExts = new String[] {
            "zip", "jar", "tar", "tgz", "gz", "bz2", "tbz2", "ejb3", "par",
            "ear", "sar"
    };

    public static String[] documentExts = new String[] {
            "txt", "doc", "html", "JAR", "JAD",
            "umd", "mdx", "chm", "pdb", "pdf", "brm","epub", "mobi", "ebk2", "fb2",
            "cbr","cbz","OPDS"
    };

    public static String[] txtExts = new String[] {
            "txt"
    };

    public static String[] pdfExts = new String[] {
            "pdf"
    };

    public static String[] chmExts = new String[] {
            "chm"
    };

    public static String[] umdExts = new String[] {
            "umd"
    };

    public static String[] pdbExts = new String[] {
            "pdb"
    };

    public static String[] ebk2Exts = new String[] {
            "ebk2"
    };

    public static String[] epubExts = new String[] {
            "epub"
    };

    public static String[] ebookExts = new String[] {
            "doc", "html", "JAR", "JAD",
            "mdx", "brm", "mobi", "fb2",
            "cbr","cbz","OPDS"
    };

    public static String[] officeExts = new String[] {
            "txt", "doc", "pdf", "docx", "ppt", "pptx", "xls", "xlsx", "odt"
    };

    public static String[] wordExts = new String[] {
            "doc", "docx"
    };

    public static String[] excelExts = new String[] {
            "xls", "xlsx"
    };

    public static String[] pptExts = new String[] {
            "ppt", "pptx"
    };

    public static String[] textDocExts = new String[] {
            "txt", "odt"
    };

    /**
     * Provider that the clipboard or delete queue was last filled from. pasteInto needs it to be
     * an EntryResolver, and clearClipboard and clearDeleteSelection cast it to BaseListProvider to
     * refresh it. Clearing either set does not reset it.
     */
    private static FileDataProvider currentProvider;
    /**
     * Set just before an external view activity is started and cleared again if starting it
     * throws; isCutFlag reads it back.
     */
    private static boolean cutFlag = false;
    /**
     * Items waiting to be pasted, stored as the provider's item objects. Null and empty both count
     * as an empty clipboard. Each setter clears the set before refilling it, so it holds only the
     * latest copy or cut.
     */
    private static Set<Object> clipboardFiles;
    /**
     * Items queued for deletion. shredFiles reads each item as a FileEntry or else casts it to
     * File. The set is replaced on every new selection and passed as it stands to DeleteTask.
     */
    static Set<Object> deleteSelection;
    /**
     * Whether the pending paste moves rather than copies; pasteFile passes it to CopyTask.
     * setClipboardForSave does not touch it, so that method keeps the previous copy-or-cut choice.
     */
    private static boolean cutMode;

    /**
     * Create a directory
     */
    public static boolean createDirectory(String code, String path) {
        // Never replaces anything: returns false when an entry named code already exists under
        // path.
        return createDirectory(code, path, false);
    }

    /**
     * Create a directory
     *
     * @param replaceExisting
     *            remove existing file / folder
     */
    public static boolean createDirectory(String code, String path, boolean replaceExisting) {
        File dest = FileFactory.child(path, code);
        // With replaceExisting the result of delete is not checked. If delete fails, for example
        // on a non-empty folder, dest still exists, mkdir returns false and so does this method.
        if (dest.exists() && replaceExisting) {
            dest.delete();
        } else if (dest.exists() && !replaceExisting) {
            return false;
        }

        // mkdir creates only the last level, so a missing parent folder also gives false.
        return dest.mkdir();
    }

    /**
     * Walks depth-first and removes the children before the folder itself. The first child that
     * cannot be deleted stops the walk with false, and siblings already removed stay removed.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursive(children[i]))
                    return false;
            }
        }

        // Any exception thrown by delete, such as a SecurityException, is swallowed and reported
        // as false.
        boolean result = false;
        try {
            result = fileOrDirectory.delete();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * sourceDir is the source folder, filename the entry name, and targetDir the target folder. The entry
     * keeps its name, so ("/a", "x", "/b") works on /a/x and /b/x. Returns false when the source
     * does not exist.
     */
    public static boolean pasteFileToPath(Context context, String sourceDir, String filename, String targetDir, boolean isMove, boolean isCheck, boolean isReplace) throws FileNotFoundException {
        File source = FileFactory.child(sourceDir, filename);
        File dest = FileFactory.child(targetDir, filename);
        if (!source.exists()) {
            return false;
        }

        boolean bResult = true;
        if (source.isDirectory()) {
            // path is sourceDir joined with filename so that the slash is not doubled: ("/", "x")
            // gives "/x", ("/a/", "x") gives "/a/x" and ("/a", "x") gives "/a/x".
            String path = null;
            if (sourceDir.compareTo("/") == 0) {
                path = sourceDir + filename;
            } else if (sourceDir.charAt(sourceDir.length() - 1) == '/') {
                path = sourceDir + filename;
            } else {
                path = sourceDir + "/" + filename;
            }

            // refuse to paste a folder into itself
            if (targetDir.length() >= path.length()) {
                // Both sides get a trailing slash so that a sibling sharing a prefix is not taken
                // for a child. For path /a/x, targetDir /a/x/sub gives /a/x/sub/, which starts
                // with /a/x/, so the paste is refused. /a/xy gives /a/xy/ and is allowed, and
                // targetDir equal to path is refused as well.
                String sourcePrefix = path + "/";
                String targetPrefix = targetDir + "/";
                if (targetPrefix.startsWith(sourcePrefix)) {
                    return false;
                }
            }
            // A move first tries one rename. The boolean that renameTo returns is ignored; whether
            // dest now exists, as seen by EntryLookup, decides which branch runs.
            if (isMove) {
                source.renameTo(dest);
                FileEntry md = EntryLookup.fromPath(dest.getPath());

                if (md.exists()) {
                    // The rename worked, so the source should be gone. delete is tried only if it
                    // is still present, and its result becomes the result of the move.
                    bResult = !source.exists() || source.delete();
                } else {
                    md.isWritable();
                    // The rename did not take effect, as renameTo can fail across mount points.
                    // Each child is moved on its own into targetDir/filename. bResult is ANDed, so
                    // every child is still tried after a failure, and the emptied source folder is
                    // deleted only if all of them succeeded.
                    File[] fl = source.listFiles();
                    bResult = true;
                    for (int i = 0; i < fl.length; i++) {
                        // Uses the same trailing-slash rule as path, so the nested target is, for
                        // example, "/b/x" whether targetDir is "/b" or "/b/". Nested calls pass
                        // isCheck false.
                        if (targetDir.charAt(targetDir.length() - 1) != '/') {
                            bResult &= pasteFileToPath(context, path, fl[i].getName(), targetDir + "/" + filename, isMove, false, isReplace);
                        } else {
                            bResult &= pasteFileToPath(context, path, fl[i].getName(), targetDir + filename, isMove, false, isReplace);
                        }
                    }
                    if (bResult) {
                        source.delete();
                    }
                }
            } else {
                // An existing target folder is reused. Otherwise targetDir/filename is created, and a
                // failure to create it fails the whole copy.
                if (dest.exists() || createDirectory(filename, targetDir)) {
                    // A copy stops at the first child that fails, and later children are not
                    // attempted. The move branch above tries every child instead.
                    String[] files = source.list();
                    for (int i = 0; i < files.length; i++) {
                        if (targetDir.charAt(targetDir.length() - 1) != '/') {
                            if (!pasteFileToPath(context, path, files[i], targetDir + "/" + filename, isMove, false, isReplace)) {
                                bResult = false;
                                break;
                            }
                        } else {
                            if (!pasteFileToPath(context, path, files[i], targetDir + filename, isMove, false, isReplace)) {
                                bResult = false;
                                break;
                            }
                        }
                    }
                    // Change listeners are notified once per folder level, including when a copy
                    // stopped partway.
                    AppUtils.notifyFilesChanged();
                } else {
                    bResult = false;
                }
            }
        } else if (source.isFile()) {
            // Files: if dest exists and isReplace is false, the user gets a toast and this entry
            // fails.
            if (dest.exists() && !isReplace) {
                AppUtils.showToast(context, R.string.this_file_exists);
                bResult = false;
            } else {
                if (isMove) {
                    // With isReplace set and dest present, nothing is written: the existing dest
                    // is kept and the call reports success.
                    if (isReplace && dest.exists()) {
                        bResult = true;
                    } else {
                        // Rename first. If EntryLookup still sees no entry at dest, the content is
                        // streamed in 4096-byte blocks with the source length as the expected
                        // size, and the source is deleted only after the stream copy returns true.
                        bResult = source.renameTo(dest);
                        FileEntry md = EntryLookup.fromPath(dest.getPath());

                        if (!md.exists()) {
                            bResult = AppUtils.copyStream(new FileInputStream(source), new FileSink(dest), 4096, source.length(), null)
                                    && source.delete();
                        }

                    }
                } else {
                    if (isReplace && dest.exists()) {
                        bResult = true;
                    } else {
                        // Plain copy that streams the source into a FileSink on dest. The stream's
                        // result is this call's result.
                        bResult = AppUtils.copyStream(new FileInputStream(source), new FileSink(dest), 4096, source.length(), null);
                    }
                }
            }
        }

        return bResult;
    }

    /**
     * True when child is base itself or lies below it; entries of different runtime classes are
     * never treated as nested. pasteEntry uses it to stop a folder from being pasted into itself
     * or its own subtree.
     */
    private static boolean isSubDirectory(FileEntry base, FileEntry child) {
        if (base.getClass() != child.getClass()) {
            return false;
        }

        if (base == child || base == null || child == null || base.equals(child))
            return true;

        // Not equal, so the test falls back to comparing the full path strings.
        return isChildPath(base.getFullPath(), child.getFullPath());
    }

    /**
     * A prefix test on path strings. base gets a trailing separator, so with base /a/b the child
     * /a/b/c matches but /a/bc does not. A null side counts as a match. A child equal to base does
     * not match here; isSubDirectory handles that case through equals before calling this.
     */
    private static boolean isChildPath(String base, String child) {
        if (base == null || child == null) {
            return true;
        }

        // A path shorter than base cannot lie under it, so the prefix is never built.
        if (child.length() < base.length()) {
            return false;
        }

        String b = base;
        String c = child;

        if (!base.endsWith(FileFactory.separator)) {
            b = base + FileFactory.separator;
        }

        return c.startsWith(b);
    }

    /**
     * Copies or moves one entry into the folder entry dest, recursing for folders, and returns
     * whether that succeeded. It checks cancellation, nulls and existence first, hands anything
     * involving a RootFileDataProvider to the shell, converts names that enter or leave the safe
     * box, asks about overwrites through the task, and then either renames in place or copies
     * stream by stream, deleting the source for moves. Progress goes to task through setMessage
     * and setIncrement. task may be null, as in the nested calls of the rename fallback, in which
     * case there is no cancel check and no prompt.
     */
    public static boolean pasteEntry(CopyTask task, Context con, FileEntry source, FileEntry dest, boolean isMove, boolean isReplace, FileDataProvider srcProvider, FileDataProvider destProvider) {
        // The check runs on every recursive call, so a cancel stops a folder copy at the next
        // entry.
        if (task != null && task.isCancelled()) {
            return false;
        }

        if (source == null || dest == null) {
            return false;
        }

        if (!source.exists()) {
            return false;
        }

        if (srcProvider == null || destProvider == null) {
            return false;
        }

        // entry types: 0 = file, 1 = directory
        if (source.getType() == 1) {
            // dest is the target folder at this point, so this refuses to paste a folder into
            // itself or a descendant before any name conversion.
            if (isSubDirectory(source, dest)) {
                if (task != null) {
                    task.setErrorResource(R.string.dir_warning);
                }
                return false;
            }
        }
        // root file systems are handled through the shell
        if ((srcProvider instanceof RootFileDataProvider) || (destProvider instanceof RootFileDataProvider)) {
            // When both providers have the same class, a move is a single shell move. Otherwise
            // pasteToPath does a shell copy with a RenameLogger built on the task as its callback,
            // and deletes the source afterwards when isMove is set.
            if (isMove && (srcProvider.getClass() == destProvider.getClass())) {
                return RootHelper.rootMove(FileFactory.fromPath(source.getFullPath()), FileFactory.fromPath(dest.getFullPath()));
            } else {
                return pasteToPath(source.getFullPath(), dest.getFullPath(), isMove, new RenameLogger(task), false);
            }
        }

        // Splits the name at its last dot: "a.b.TXT" gives destBase "a.b" and destExt ".txt",
        // because getExtension lowercases. A name with no dot keeps destExt empty and destBase
        // equal to the whole name.
        String srcName = source.getName();
        String destExt = "";
        String destBase = srcName;
        if (srcName.contains(".")) {
            destExt = "." + getExtension(srcName);
            destBase = srcName.substring(0, srcName.lastIndexOf("."));
        }

        // names inside the safe box are encrypted
        String destName = srcName;
        if (srcProvider instanceof FileListProvider && !(destProvider instanceof FileListProvider)) {
            // Leaving the safe box: any suffix after the last '#' in the base name is dropped
            // before decrypting, and the plain extension is added back. For "abc#2.jpg" the text
            // "abc" is decrypted and ".jpg" is appended.
            String sourceName = destBase;
            if (sourceName.contains("#")) {
                sourceName = sourceName.substring(0, sourceName.lastIndexOf("#"));
            }
            destName = PasswordCipher.decryptName("CIPHER_KEY_PLACEHOLDER", sourceName) + destExt;
        } else if (!(srcProvider instanceof FileListProvider) && destProvider instanceof FileListProvider) {
            // Entering the safe box: a folder's whole name is encrypted, while a file's base alone
            // is encrypted, so its extension stays readable.
            if (source.getType() == 1) {
                destName = PasswordCipher.encrypt("CIPHER_KEY_PLACEHOLDER", srcName);
            } else {
                destName = PasswordCipher.encrypt("CIPHER_KEY_PLACEHOLDER", destBase) + destExt;
            }
        }

        // An empty name after conversion aborts this entry before anything is touched.
        if (TextUtils.isEmpty(srcName) || TextUtils.isEmpty(destName)) {
            return false;
        }

        // The progress line always uses readable names. Safe-box names are decrypted for display,
        // and the safe box's label replaces the target path when it is the destination.
        if (task != null) {
            if (srcProvider instanceof FileListProvider && destProvider instanceof FileListProvider) {
                task.setMessage(PasswordCipher.decryptName("CIPHER_KEY_PLACEHOLDER", srcName) + " -> " + con.getString(R.string.safe_box));
            } else if (srcProvider instanceof FileListProvider && !(destProvider instanceof FileListProvider)) {
                task.setMessage(destName + " -> " + dest.getParentPath());
            } else if (!(srcProvider instanceof FileListProvider) && destProvider instanceof FileListProvider) {
                task.setMessage(srcName + " -> " + con.getString(R.string.safe_box));
            } else if (!(srcProvider instanceof FileListProvider) && !(destProvider instanceof FileListProvider)) {
                task.setMessage(srcName + " -> " + dest.getParentPath());
            }
        }

        // The target entry inside dest, carrying the converted name; a provider that cannot
        // resolve it makes the entry fail.
        FileEntry destEntry = dest.resolveChild(dest, destName);
        if (destEntry == null) {
            return false;
        }

        // ask whether an existing file gets overwritten
        if (destEntry.exists() && destEntry.getType() == 0 && task != null) {
            if (!task.isApplyToAll()) {
                // Names in the safe box are stored encrypted, so the dialog shows the decrypted
                // name and not the stored path.
                if (destProvider instanceof SafeBoxListProvider) {
                    task.showOverwriteDialog(PasswordCipher.decryptName("CIPHER_KEY_PLACEHOLDER", destName));
                } else {
                    task.showOverwriteDialog(destEntry.getFullPath());
                }
            }
            isReplace = task.isSkip();
        }

        if (source.getType() == 1) {
            // A second check against the final target, which catches a converted name that would
            // still land inside the source.
            if (isSubDirectory(source, destEntry)) {
                if (task != null) {
                    task.setErrorResource(R.string.dir_warning);
                }
                return false;
            }

            // Fast path for moving a local folder to local storage when neither path needs root:
            // one rename. As at the file level, success is judged by whether the target exists
            // afterwards, not by what renameTo returns.
            if (isMove && srcProvider instanceof FileListDataProvider
                    && destProvider instanceof FileListDataProvider) {

                if (!AppUtils.needsRoot(source.getFullPath()) && !AppUtils.needsRoot(destEntry.getFullPath())) {
                    source.renameTo(destEntry.getFullPath());
                    FileEntry destDir = EntryLookup.fromPath(destEntry.getFullPath());
                    if (!destDir.exists()) {
                        if (task != null) {
                            task.setIncrement(1);
                        }
                        destDir.isWritable();

                        boolean bResult = true;
                        // The rename did not take effect: each child is pasted into destEntry with
                        // a null task, every child is tried, and the source folder is deleted only
                        // if all of them succeeded.
                        FileEntry[] flist = source.listChildren();

                        for (int i = 0; i < flist.length; i++) {
                            if (!pasteEntry(null, con, flist[i], destEntry, isMove, false, srcProvider, destProvider)) {
                                bResult = false;
                            }
                        }
                        if (bResult) {
                            source.delete();
                        }
                        return bResult;
                    } else {
                        if (task != null) {
                            // The move landed in one step.
                            task.setIncrement(1);
                        }
                        return true;
                    }
                }
            }

            // General folder path: counts the folder once. When the target does not exist yet,
            // checkAccess(destName, 1) on dest must pass or the entry fails. The children then
            // recurse with the same task, so cancel and overwrite prompts apply to them.
            if (task != null) {
                task.setIncrement(1);
            }
            if (!destEntry.exists() && !dest.resolveChild(dest, destName).exists()) {
                if (!dest.checkAccess(destName, 1)) {
                    return false;
                }
            }

            FileEntry currentDest = dest.resolveChild(dest, destName);

            FileEntry[] flist = source.listChildren();
            if (flist != null) {
                for (FileEntry file : flist) {
                    // Stops at the first child that fails. Children already pasted stay where they
                    // are, and lists are refreshed before returning.
                    if (!pasteEntry(task, con, file, currentDest, isMove, isReplace, srcProvider, destProvider)) {
                        AppUtils.notifyFilesChanged();
                        return false;
                    }
                }
            }
            AppUtils.notifyFilesChanged();

            if (isMove) {
                if (srcProvider instanceof FileListDataProvider
                        && destProvider instanceof FileListDataProvider) {

                    if (!AppUtils.needsRoot(source.getFullPath()) && !AppUtils.needsRoot(destEntry.getFullPath())) {
                        return true;
                    }
                }
                // The source folder has been emptied by its children's moves; it is counted and
                // deleted, and the delete result is returned.
                if (task != null) {
                    task.setIncrement(1);
                }
                return source.delete();
            } else {
                return true;
            }

        } else if (source.getType() == 0) {
            // A BoxnetProvider source is fetched again by id and type, and the fresh entry
            // replaces the list item for the steps below.
            if (srcProvider instanceof BoxnetProvider) {
                BoxnetFile boxnetFile = (BoxnetFile) source;
                source = ((BoxnetProvider) srcProvider).fetchEntry(boxnetFile.getId(), boxnetFile.getType());
            }
            if (task != null) {
                task.setIncrement(1);
            }

            // An existing target file is kept when isReplace (the skip answer) is set. The same
            // path with the same length means source and target are one file, so nothing is done.
            // Otherwise the old file is deleted, the media scanner is told, and a fresh copy is
            // written.
            if (destEntry.exists()) {
                if (isReplace) {
                    return true;
                }
                if (destEntry.getFullPath().equals(source.getFullPath()) && destEntry.getLength() == source.getLength()) {
                    return true;
                }
                if (destEntry.delete()) {
                    AppUtils.scanMedia(con, destEntry);
                }
            }

            if (isMove) {
                boolean bResult;
                // A local move that needs no root: rename, and if the target still does not exist,
                // fall back to a streamed copy in 4 KB blocks that reports progress to task. The
                // source is deleted only after that copy returns true.
                if (srcProvider instanceof FileListDataProvider
                        && destProvider instanceof FileListDataProvider
                        && !AppUtils.needsRoot(source.getFullPath()) && !AppUtils.needsRoot(destEntry.getFullPath())) {
                    bResult = source.renameTo(destEntry.getFullPath());

                    if (!EntryLookup.fromPath(destEntry.getFullPath()).exists()) {
                        bResult = AppUtils.copyStream(source.openInputStream(), destEntry.openOutputStream(), 4 * 1024, source.getLength(),
                                task) && source.delete();
                    }
                } else {
                    // A provider that implements ItemFilter is asked first, with the source
                    // provider taking precedence over the destination. When accept returns true
                    // the stream copy is skipped and only the source delete follows.
                    ItemFilter filter = null;
                    if (srcProvider instanceof ItemFilter) {
                        filter = (ItemFilter) srcProvider;
                    } else if (destProvider instanceof ItemFilter) {
                        filter = (ItemFilter) destProvider;
                    }
                    boolean bFilter = filter != null ? !filter.accept(source, dest, task) : true;
                    if (bFilter) {
                        // fall back to root when the files can't be accessed directly
                        if (srcProvider instanceof FileListDataProvider
                                && destProvider instanceof FileListDataProvider) {

                            File sf = FileFactory.fromPath(source.getFullPath());
                            File df = FileFactory.fromPath(destEntry.getFullPath());
                            // An unreadable source or an unwritable target folder switches to
                            // RootHelper.rootCopy, and its result is returned at once.
                            if (!sf.canRead() || !df.getParentFile().canWrite()) {
                                return RootHelper.rootCopy(sf.getPath(),
                                        df.getPath());
                            }
                        }
                        // A failed stream copy returns before the source is deleted, so on this
                        // path a move keeps the only copy.
                        if (!AppUtils.copyStream(source.openInputStream(), destEntry.openOutputStream(), 4 * 1024, source.getLength(), task)) {
                            return false;
                        }
                    }

                    bResult = source.delete();
                }

                // After a successful move the media scanner is told about the old location.
                if (bResult) {
                    AppUtils.scanMedia(con, source);
                }
                return bResult;
            } else {
                // Copy: the same filter and root fallback as the move branch, and the source is
                // never deleted.
                ItemFilter filter = null;
                if (srcProvider instanceof ItemFilter) {
                    filter = (ItemFilter) srcProvider;
                } else if (destProvider instanceof ItemFilter) {
                    filter = (ItemFilter) destProvider;
                }
                boolean bFilter = filter != null ? !filter.accept(source, dest, task) : true;
                if (bFilter) {
                    if (srcProvider instanceof FileListDataProvider
                            && destProvider instanceof FileListDataProvider) {

                        File sf = FileFactory.fromPath(source.getFullPath());
                        File df = FileFactory.fromPath(destEntry.getFullPath());
                        if (!sf.canRead() || !df.getParentFile().canWrite()) {
                            return RootHelper.rootCopy(sf.getPath(),
                                    df.getPath());
                        }
                    }

                    AppUtils.copyStream(source.openInputStream(), destEntry.openOutputStream(), 4 * 1024, source.getLength(), task);

                }
                return true;
            }
        }
        return true;
    }

    /**
     * Renames within one folder. An unchanged name succeeds at once, while a missing source or an
     * existing target name fails, so nothing is overwritten.
     */
    public static boolean renameFile(String oldCode, String newCode, String parentPath) {
        if (oldCode.equals(newCode)) {
            return true;
        }
        File file = FileFactory.child(parentPath, oldCode);
        File newFile = FileFactory.child(parentPath, newCode);
        if (!file.exists()) {
            return false;
        }

        if (newFile.exists()) {
            return false;
        }

        boolean bResult = false;
        try {
            // renameTo can fail by returning false or by throwing; either way the result is false.
            bResult = file.renameTo(newFile);
        } catch (Exception e) {
        }
        return bResult;
    }

    /**
     * Shell-based copy or move of source into the folder dest, used when root paths are involved.
     * A file is copied straight into dest. A folder first gets a child of the same name created
     * under dest and its contents copied into that. With isCut the source is deleted only after
     * the whole copy succeeded.
     */
    public static boolean pasteToPath(String source, String dest, boolean isCut, RenameCallback callback, boolean overwrite) {
        ShellFile sourceFile = ShellFile.fromPath(source);
        // fromPath gives null for a path the shell cannot resolve; a null on either side fails the
        // paste.
        if (sourceFile == null) {
            return false;
        }
        ShellFile destFile = ShellFile.fromPath(dest);
        if (destFile == null) {
            return false;
        }

        boolean result = false;
        if (sourceFile.getFileType() == 0) {
            result = pasteNode(sourceFile, destFile, callback, true, overwrite);
            if (result) {
                if (isCut) {
                    result = sourceFile.delete();
                } else {
                    result = true;
                }
            }
        } else if (ShellFile.newChild(destFile, sourceFile.getName()).makeDirectory()) {

            // Reached only after makeDirectory on the same child succeeded; if creating it fails,
            // nothing is copied and false is returned.
            ShellFile newDestFile = ShellFile.newChild(destFile, sourceFile.getName());
            result = pasteNode(sourceFile, newDestFile, callback, true, overwrite);
            if (result) {
                if (isCut) {
                    result = sourceFile.delete();
                }
            }
        }
        return result;
    }

    // shell file types: 0 = file, 1 = directory, 2 = link
    private static boolean pasteNode(ShellFile srcFile, ShellFile destFile,
            RenameCallback callback, boolean deleteSrc, boolean overwrite) {
        // Copies srcFile into the folder destFile through RootHelper and calls callback before
        // each item is copied. deleteSrc is only forwarded to the callback and is true only at the
        // top level. Any failure returns false at once.
        if (destFile.getFileType() == 0) {
            // can not paste to file
            return false;
        }

        switch (srcFile.getFileType()) {
            case 0:
                if (callback != null) {
                    callback.onRename(srcFile, destFile, deleteSrc);
                }
                // rootCopy is given the target folder, so the file keeps its own name.
                return RootHelper.rootCopy(srcFile.getFullPath(), destFile.getFullPath());
            case 1:
                ShellFile[] flist = srcFile.listFiles();
                // A folder that is empty or cannot be listed counts as copied.
                if (flist == null || flist.length == 0) {
                    return true;
                }
                // 先找出文件
                List<ShellFile> listOfDirs = new ArrayList<ShellFile>();
                // Because files are handled first, a failing file stops the walk before any
                // subfolder has been created.
                for (ShellFile child : flist) {
                    if (child.getFileType() == 0) {
                        if (callback != null) {
                            callback.onRename(child, destFile, deleteSrc);
                        }
                        if (!RootHelper.rootCopy(child.getFullPath(), destFile.getFullPath())) {
                            return false;
                        }
                    } else {
                        listOfDirs.add(child);
                    }
                }
                for (ShellFile child : listOfDirs) {
                    // Each subfolder is created under destFile and then filled recursively with
                    // deleteSrc false. A failed create or a failed child copy aborts the walk with
                    // false.
                    if (destFile.createChild(child.getName())) {
                        ShellFile childDestFile = ShellFile.newChild(destFile, child.getName());
                        if (callback != null) {
                            callback.onRename(child, destFile, deleteSrc);
                        }
                        if (!pasteNode(child, childDestFile, callback, false, overwrite))
                            return false;
                    } else {
                        return false;
                    }
                }

                return true;
            case 2:
                // With overwrite set, a link is skipped and counted as done. Otherwise its target
                // is resolved and copied in its place. A target that is itself a link, or cannot
                // be resolved, breaks out to false.
                if (overwrite) {
                    return true;
                }
                if (callback != null) {
                    callback.onRename(srcFile, destFile, deleteSrc);
                }
                ShellFile newSrcFile = ShellFile.fromPath(srcFile.getLinkTarget());
                if (newSrcFile != null && newSrcFile.getFileType() != 2) {
                    if (callback != null) {
                        callback.onRename(srcFile, destFile, deleteSrc);
                    }
                    return pasteNode(newSrcFile, destFile, callback, false, overwrite);
                }

                break;
        }
        return false;
    }

    private static boolean openOdt(FileEntry file, Activity ctx) {
        return openFileWithType(file, "application/vnd.oasis.opendocument.text", ctx);

    }

    /**
     * Lists the archive's entry names, decoded as UTF8, into ArchiveListProvider's static state
     * together with the archive path, then opens a page named after the file in mode 23. Any
     * exception leaves the result false.
     */
    private static boolean openTextArchive(FileEntry file, FileLister ctx) {
        boolean result = false;
        try {
            ArchiveListProvider.setEntryNames(ArchiveTask.listEntries(ctx, FileFactory.fromPath(file.getFullPath()), "UTF8"));
            ArchiveListProvider.archivePath = file.getFullPath();
            ctx.getCurrentPage().openPath(file.getName(), 23);

            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * file must not be null: getExtension returns null for a null entry, and toLowerCase would
     * then throw.
     */
    public static boolean isArchiveFile(FileEntry file) {
        boolean fileIsArchive = false;
        String ext = getExtension(file);
        for (String suffix : archiveExts) {
            if (ext.toLowerCase().equals(suffix)) {
                fileIsArchive = true;
                break;
            }
        }

        return fileIsArchive;
    }

    /**
     * Like isArchiveFile but it also accepts rar and returns false for a null file.
     */
    public static boolean isCompressedFile(FileEntry file) {
        boolean fileIsCompressed = false;
        if (file != null) {
            String ext = getExtension(file);
            if (ext.equals("rar")) {
                fileIsCompressed = true;
                return fileIsCompressed;
            }
            for (String suffix : archiveExts) {
                if (ext.toLowerCase().equals(suffix)) {
                    fileIsCompressed = true;
                    break;
                }
            }
        }

        return fileIsCompressed;
    }

    public static boolean openWithSystemUri(FileEntry file, Activity ctx) {
        String ext = getExtension(file);
        FileLister lister = (FileLister) ctx;
        if ("zip".equals(ext)) {
            Compressor.setFileNameCharset(FeApp.getSettings().getUncompressEncode());

        }

        FileDataProvider provider = FileLister.getInstance().getCurrentProvider();
        if (!(provider instanceof CachedFileProvider)) {
            lister.navigateTo(ext + ":" + "file://" + file.getFullPath(), BrowserCallback.FORWARD, 9);
        } else {
            lister.navigateTo(ext + ":" + file.getFullPath(), BrowserCallback.FORWARD, 9);
        }
        return true;
    }

    public static void clearCutFlag() {
        cutFlag = false;
    }

    public static void setCutFlag() {
        cutFlag = true;
    }

    public static boolean isCutFlag() {
        return cutFlag;
    }

    /**
     * Only entries of a FileListDataProvider are handled. It sends ACTION_VIEW with a file URI and
     * the given type, expecting a result under request code modMsg. When no activity can be
     * started, the cut flag is cleared and FileOpenHelper lets the user pick a type.
     */
    private static boolean shellOpenByType(FileEntry file, String type, Activity ctx, int modMsg) {
        if (ctx == null || file == null || !(file.getProvider() instanceof FileListDataProvider))
            return false;

        boolean okOpenFile = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(FileFactory.fromPath(file.getFullPath()));
        intent.setDataAndType(uri, type);
        try {
            setCutFlag();
            ctx.startActivityForResult(intent, modMsg);
            okOpenFile = true;
        } catch (Exception e) {
            clearCutFlag();
            FileOpenHelper.showFileTypeDialog(file, ctx);
        }
        return okOpenFile;
    }

    /**
     * Same flow as shellOpenByType without the provider check, so any entry's full path is turned
     * into a file URI.
     */
    private static boolean startViewIntentForFile(FileEntry file, String type, Activity ctx, int modMsg) {
        if (ctx == null || file == null)
            return false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(FileFactory.fromPath(file.getFullPath()));
        intent.setDataAndType(uri, type);
        boolean okOpenFile = false;
        try {
            setCutFlag();
            ctx.startActivityForResult(intent, modMsg);
            okOpenFile = true;
        } catch (Exception e) {
            clearCutFlag();
            FileOpenHelper.showFileTypeDialog(file, ctx);
        }
        return okOpenFile;
    }

    /**
     * The path, the file's own or its proxy's address, is parsed as a URI as it stands, so it may
     * carry its own scheme. On failure ctx is treated as a FileLister to release its monitor.
     */
    public static boolean startViewIntentUri(final FileEntry file, String path, String type, final Activity ctx, int modMsg) {
        if (ctx == null || file == null)
            return false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(path);
        intent.setDataAndType(uri, type);
        boolean hasActivity = true;
        try {
            setCutFlag();
            ctx.startActivityForResult(intent, modMsg);
            hasActivity = true;
        } catch (Exception e) {
            clearCutFlag();
            ((FileLister) ctx).releaseMonitor();

            // FileLister.runBlockingTask calls this off the UI thread, which can't make a dialog.
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FileOpenHelper.showFileTypeDialog(file, ctx);
                }
            });
            hasActivity = false;
        }
        return hasActivity;
    }

    /**
     * Starts OpenFileThread and shows the install-later toast at once, without waiting for the
     * thread.
     */
    public static void installApk(FileEntry file, Activity ctx) {
        OpenFileThread thread = new OpenFileThread(ctx, file);
        thread.start();
        AppUtils.showToast(ctx, R.string.install_later);
    }

    /**
     * Handles entries outside FileListDataProvider. Cached entries are special-cased by path and
     * type below; anything not matched there, and every other entry, goes to the lister's blocking
     * task, except audio whose path starts with http, which is played directly.
     */
    private static boolean openFileByType(FileEntry file, String type, Activity ctx) {
        if (file.getProvider() instanceof CachedFileProvider) {
            if (file.getFullPath().startsWith("zip:file://")) {
                if (Compressor.isValidZip(FileFactory.fromPath(file.getFullPath().substring(11, file.getFullPath().lastIndexOf("!"))))) {
                    AppUtils.toast(R.string.open_encode_zip_file_woring);
                    return true;
                }
            }
            if (getExtension(file).equals("apk")) {
                installApk(file, ctx);
                return true;
            }
            // Cached images open in the in-app gallery, which gets the file name and the current
            // tab id. Text goes to TxtReader with the full path, and video runs as a blocking
            // task.
            if (type.startsWith("image")) {
                Intent intent = new Intent("obbetra.filexpert.gallery.GalleryView.cloud_image");
                intent.putExtra("filename", file.getName());
                FileLister lister = FileLister.getInstance();
                int tabId = lister.getCurrentPage().getPageId();
                intent.putExtra("tabId", tabId);
                intent.setClass(ctx, GalleryActivity.class);
                ctx.startActivity(intent);
                return true;
            } else if (type.startsWith("text")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra("filename", file.getFullPath());
                intent.setClass(ctx, TxtReader.class);
                ctx.startActivity(intent);
                return true;
            } else if (type.toLowerCase().startsWith("video") || type.toLowerCase().startsWith("video")) {
                return ((FileLister) ctx).runBlockingTask(file, type);
            }

        }
        boolean isOpen = true;
        // remote audio is streamed directly
        if (file.getFullPath().toLowerCase().startsWith("http") && type.toLowerCase().toLowerCase().startsWith("audio")) {
            AsyncPlayer ap = new AsyncPlayer("FileExpert Async Player");
            Uri uri = Uri.parse(file.getFullPath());
            ap.play(ctx, uri, false, AudioManager.STREAM_MUSIC);
        } else {

            // ctx must be a FileLister; runBlockingTask's answer is returned unchanged.
            isOpen = ((FileLister) ctx).runBlockingTask(file, type);
        }
        return isOpen;
    }

    /**
     *
     * Opens a file with the given type
     */
    public static boolean openFileWithType(FileEntry file, String type, Activity ctx) {
        if (ctx == null || file == null)
            return false;

        // Local entries get a view intent with request code 300; every other provider goes through
        // openFileByType.
        return file.getProvider() instanceof FileListDataProvider ? shellOpenByType(file, type, ctx, 300) : openFileByType(file, type, ctx);
    }

    /**
     * Opens a file in the file lister
     */
    public static boolean openFileInLister(FileEntry file, FileLister lister) {
        // Anything other than a file (type 0) is refused. The MIME type comes from the extension,
        // with application/octet-stream as the fallback.
        if (file.getType() != 0) {
            return false;
        }

        String ext = getExtension(file);
        String mimeType = getMimeType(ext);
        return startViewIntentForFile(file, mimeType, lister, 300);
    }

    /**
     * Try to open a file in the file lister if supported
     */
    public static boolean openFileSmart(FileEntry file, FileLister lister) {
        // Chooses the opener by extension: members of archiveExts are browsed in-app, rar goes to
        // openTextArchive, odt uses the OpenDocument text type, and anything else uses its mapped
        // MIME type. Folders return false.
        boolean success = false;

        if (file.getType() == 0) {
            String ext = FileUtils.getExtension(file);

            if (FileUtils.isArchiveFile(file)) {
                success = openWithSystemUri(file, (Activity) lister);
            } else if (ext.equals("rar")) {
                success = openTextArchive(file, lister);
            } else if (ext.equals("odt")) {
                success = openOdt(file, lister);
            } else {
                String mimeType = getMimeType(ext);
                success = openFileWithType(file, mimeType, lister);
            }

        }
        return success;
    }

    /**
     * Checks if the given entry has the given extension
     */
    public static boolean hasExtension(FileEntry file, String ext) {
        // Takes the text after the last dot, lowercases it and compares it exactly, so ext must be
        // lowercase. A name without a dot compares the whole name, so "README" matches ext
        // "readme".
        boolean supported = false;
        if (file != null) {
            String fileName = file.getName();
            if (fileName != null) {
                String fileExt = fileName.substring(
                        fileName.lastIndexOf('.') + 1, fileName.length())
                        .toLowerCase();
                if (fileExt.equals(ext)) {
                    supported = true;
                }
            }
        }
        return supported;
    }

    /**
     * Same rule as the FileEntry overload, applied to File.getName().
     */
    public static boolean hasExtension(File file, String ext) {
        boolean supported = false;
        if (file != null) {
            String fileName = file.getName();
            if (fileName != null) {
                String fileExt = fileName.substring(
                        fileName.lastIndexOf('.') + 1, fileName.length())
                        .toLowerCase();
                if (fileExt.equals(ext)) {
                    supported = true;
                }
            }
        }
        return supported;
    }

    /**
     * Works on the whole path string. Unlike the other overloads, a path with no dot can match
     * only an empty ext.
     */
    public static boolean hasExtension(String filePath, String ext) {
        boolean supported = false;
        if (filePath != null) {
            // A dot at index 0, as in ".nomedia", counts as no extension.
            if (filePath.lastIndexOf('.') != -1 && filePath.lastIndexOf('.') != 0) {
                String fileExt = filePath.substring(
                        filePath.lastIndexOf('.') + 1, filePath.length())
                        .toLowerCase();
                if (fileExt.equals(ext)) {
                    supported = true;
                }
            } else {
                if (ext == "") {
                    supported = true;
                }
            }
        }
        return supported;
    }

    /**
     * Extract the extension from the given file
     */
    public static String getExtension(File file) {
        // Same extraction as the String overload, but without its empty-name and trailing-slash
        // handling.
        String fileName = file.getName();
        return fileName.substring(fileName.lastIndexOf('.') + 1,
                fileName.length()).toLowerCase();
    }

    public static String getExtension(FileEntry file) {
        // A null entry gives null rather than "".
        if (file == null)
            return null;

        return getExtension(file.getName());
    }

    /**
     * Returns the lowercased text after the last dot: "Photo.JPG" gives "jpg". A name with no dot
     * returns the whole name lowercased. A trailing '/' is dropped, so "pack.ZIP/" gives "zip" and
     * "docs/" gives "docs". Null or empty input gives "".
     */
    public static String getExtension(String file) {
        if (file == null || file.length() == 0) {
            return "";
        }
        char[] ch = file.toCharArray();
        if (ch[file.length() - 1] == '/') {
            return file.substring(file.lastIndexOf('.') + 1, file.length() - 1)
                    .toLowerCase();
        }
        return file.substring(file.lastIndexOf('.') + 1, file.length())
                .toLowerCase();
    }

    /**
     * Decided by the MIME type from getMimeType containing "audio", so an unknown extension
     * (application/octet-stream) is never audio. isVideo and isImage test for "video" and "image"
     * the same way.
     */
    public static boolean isAudio(File f) {

        String ext = getMimeType(f);
        if (ext.contains("audio")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isAudio(FileEntry f) {

        String ext = getMimeType(f);
        if (ext.contains("audio")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isAudio(String f) {
        String ext = getMimeType(getExtension(f));
        if (ext.contains("audio")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isVideo(File f) {

        String ext = getMimeType(f);
        if (ext.contains("video")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isVideo(FileEntry f) {

        String ext = getMimeType(f);
        if (ext.contains("video")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isVideo(String f) {
        String ext = getMimeType(getExtension(f));
        if (ext.contains("video")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isApk(String f) {
        return hasExtension(f, "apk");
    }

    /**
     * Accepts only rar, zip and gz, a narrower set than archiveExts.
     */
    public static boolean isArchive(String f) {
        return hasExtension(f, "rar")
                || (hasExtension(f, "zip") || hasExtension(f, "gz"));
    }

    public static boolean isPdf(String f) {
        return hasExtension(f, "pdf");
    }

    public static boolean isWord(String f) {
        return hasExtension(f, "doc") ? true : hasExtension(f, "docx");
    }

    /**
     * Only the ppt extension; pptx does not match. Excel is split the same way between isExcel for
     * xls and isExcelX for xlsx.
     */
    public static boolean isPpt(String f) {
        return hasExtension(f, "ppt");
    }

    public static boolean isExcel(String f) {
        return hasExtension(f, "xls");
    }

    public static boolean isExcelX(String f) {
        return hasExtension(f, "xlsx");
    }

    /**
     * Check if the given file is an image
     */
    public static boolean isImage(File f) {

        String ext = getMimeType(f);
        if (ext.contains("image")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isImage(FileEntry f) {

        String ext = getMimeType(f);
        if (ext.contains("image")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isImage(String f) {
        String ext = getMimeType(getExtension(f));
        if (ext.contains("image")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get mimetype from extension
     */
    public static String getMimeType(String ext) {
        // A fixed list of extensions is answered first and overrides MimeTypeMap; for example "rm"
        // gives video/rm. Any other extension goes to MimeTypeMap, with application/octet-stream
        // when it has no entry. Matching is exact, so ext must already be lowercase, as
        // getExtension returns it. A null ext reaches ext.equals("js") and throws.
        String mir = "application/octet-stream";

        MimeTypeMap map = MimeTypeMap.getSingleton();
        if ("rm".equals(ext)) {
            return "video/rm";
        } else if ("html".equals(ext)) {
            return "text/html";
        } else if ("epub".equals(ext)) {
            return "application/epub+zip";
        } else if ("jar".equals(ext)) {
            return "application/java-archive";
        } else if ("jad".equals(ext)) {
            return "text/vnd.sun.j2me.app-descriptor";
        } else if ("umd".equals(ext)) {
            return "application/umd";
        } else if ("chm".equals(ext)) {
            return "application/vnd.ms-htmlhelp";
        } else if ("pdb".equals(ext)) {
            return "application/vnd.palm";

        } else if ("rmvb".equals(ext)) {
            return "video/rmvb";
        } else if ("mkv".equals(ext)) {
            return "video/x-matroska";
        } else if ("flv".equals(ext)) {
            return "video/x-flv";
        } else if ("aac".equals(ext)) {
            return "audio/x-aac";
        } else if (ext.equals("js")) {
            return "application/x-javascript";

        } else if ("ogg".equals(ext)) {
            return "audio/x-ogg";
        }

        if (map.hasExtension(ext))
            mir = map.getMimeTypeFromExtension(ext);

        return mir;
    }

    /**
     *
     * Get mimetype from filename
     */
    public static String getMimeType(File f) {
        String extension = getExtension(f);
        return getMimeType(extension);
    }

    /**
     *
     * Get mimetype from filename
     */
    public static String getMimeType(FileEntry f) {
        String extension = getExtension(f.getName());
        return getMimeType(extension);
    }

    /**
     * Check if the clipboard is empty
     */
    public static boolean isClipboardEmpty() {
        // Null and an empty set are treated alike.
        return clipboardFiles == null || clipboardFiles.isEmpty();
    }

    /**
     * Return content of the clipboard
     */
    public static Set<Object> getClipboard() {
        // Returns null rather than an empty set, and otherwise the live set itself, so a caller
        // that changes it changes the clipboard.
        if (clipboardFiles == null || clipboardFiles.isEmpty()) {
            return null;
        }

        return clipboardFiles;
    }

    /**
     * Puts only the item at pos on the clipboard, then shows the copied toast and clears the
     * provider's selection.
     */
    public static void copySelection(FileDataProvider provider, int pos, boolean isMove) {
        setClipboardFromProvider(provider, pos, isMove, false);
    }

    /**
     * Replaces the clipboard with the single item at pos. cutMode and currentProvider are set even
     * when provider is not a SelectableProvider; the clipboard then keeps its old content.
     * isFromClipboard suppresses the toast and leaves the selection as it is.
     */
    public static void setClipboardFromProvider(FileDataProvider provider, int pos, boolean move, boolean isFromClipboard) {
        cutMode = move;
        currentProvider = provider;
        if (provider instanceof SelectableProvider) {

            if (clipboardFiles == null) {
                clipboardFiles = new HashSet<Object>();
            }

            clipboardFiles.clear();
            SelectableProvider dp = (SelectableProvider) provider;
            clipboardFiles.add(dp.getItem(pos));

            if (!clipboardFiles.isEmpty() && !isFromClipboard) {
                AppUtils.toast(R.string.copy_succ);
                provider.clearSelection();
            }
        }
    }

    /**
     * Copy single file/folder to the clipboard
     */
    public static void setClipboard(FileEntry file, boolean move) {
        // Unlike the provider-based setters, this always shows the toast and takes currentProvider
        // from the entry. If getProvider throws, currentProvider keeps its previous value.
        cutMode = move;
        if (clipboardFiles == null) {
            clipboardFiles = new HashSet<Object>();
        }

        clipboardFiles.clear();
        clipboardFiles.add(file);

        try {
            currentProvider = file.getProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!clipboardFiles.isEmpty()) {
            AppUtils.toast(R.string.copy_succ);
        }
    }

    /*
     * Copies all selected items of the provider to the clipboard
     */
    public static void setClipboardSelection(FileDataProvider provider, boolean isCutting) {
        // Copies every selected item. An empty selection leaves the clipboard empty, still records
        // cutMode and currentProvider, and shows no toast. A provider that is not a
        // SelectableProvider leaves the clipboard untouched.
        cutMode = isCutting;
        currentProvider = provider;

        if (provider instanceof SelectableProvider) {
            if (clipboardFiles == null) {
                clipboardFiles = new HashSet<Object>();
            } else {
                clipboardFiles.clear();
            }
            Set<Object> selectFiles = ((SelectableProvider) provider).getSelectedItems();

            if (selectFiles != null && selectFiles.size() > 0) {
                for (Object file : selectFiles) {
                    clipboardFiles.add(file);
                }
            }

            if (!clipboardFiles.isEmpty()) {
                AppUtils.toast(R.string.copy_succ);
                provider.clearSelection();
            }
        }
    }

    /**
     * Same as setClipboardSelection except that cutMode is not changed and the toast asks the user
     * to choose a save path.
     */
    public static void setClipboardForSave(FileDataProvider provider) {
        currentProvider = provider;
        if (provider instanceof SelectableProvider) {

            if (clipboardFiles == null) {
                clipboardFiles = new HashSet<Object>();
            } else {
                clipboardFiles.clear();
            }
            Set<Object> selectFiles = ((SelectableProvider) provider).getSelectedItems();

            if (selectFiles != null && selectFiles.size() > 0) {
                for (Object file : selectFiles) {
                    clipboardFiles.add(file);
                }
            }

            if (!clipboardFiles.isEmpty()) {
                AppUtils.toast(R.string.choose_save_path);
                provider.clearSelection();
            }
        }
    }

    /**
     * Paste clipboard into target provider
     */
    public static void pasteInto(FileDataProvider provider) {
        // Both the target provider and the provider the clipboard came from must be
        // EntryResolvers. The paste goes into the target's root entry. Otherwise, or with an empty
        // clipboard, it returns without a message.
        if (currentProvider == null || !(provider instanceof EntryResolver)
                || !(currentProvider instanceof EntryResolver)) {
            return;
        }
        if (clipboardFiles == null || clipboardFiles.size() == 0) {
            return;
        }
        pasteTo(((EntryResolver) provider).getRoot());
    }

    /**
     * Same checks as pasteInto, with onFinish passed on to the CopyTask.
     */
    public static void pasteInto(FileDataProvider provider, Runnable onFinish) {
        if (currentProvider == null || !(provider instanceof EntryResolver)
                || !(currentProvider instanceof EntryResolver)) {
            return;

        }

        if (clipboardFiles == null || clipboardFiles.size() == 0) {
            return;
        }
        pasteFile(((EntryResolver) provider).getRoot(), onFinish);

    }

    /**
     * Copy all clipboard files into the given entry
     */
    public static void pasteTo(FileEntry target) {
        pasteFile(target, null);
    }

    /**
     * Copy all clipboard files into the given entry
     */
    public static void pasteFile(FileEntry target, final Runnable onFinish, FileDataProvider srcProvider, FileDataProvider dstProvider) {
        // A null target only shows the not-supported toast. Otherwise the CopyTask receives the
        // current clipboardFiles and cutMode, and the clipboard is not cleared here.
        if (target == null) {
            AppUtils.toast(R.string.not_support);
        } else {
            new CopyTask(FileLister.getInstance(), cutMode, target,
                    clipboardFiles, onFinish, srcProvider, dstProvider).execute();
        }
    }

    /**
     * Copy all clipboard files into the given entry
     */
    public static void pasteFile(FileEntry target, final Runnable onFinish) {
        // Same as the four-argument pasteFile, without explicit source and destination providers.
        if (target == null) {
            AppUtils.toast(R.string.not_support);
        } else {
            new CopyTask(FileLister.getInstance(), cutMode, target,
                    clipboardFiles, onFinish).execute();
        }
    }

    /**
     * Copy a single file into target entry
     */
    public static boolean copyFile(Context con, File source, File dest) {
        // dest is the target folder, not the target file: source keeps its name and goes to
        // dest/name as a copy that never replaces. Any exception is printed and gives false.
        boolean result = false;
        try {
            result = pasteFileToPath(con, source.getParent(), source.getName(), dest.getPath(), false, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static FileDataProvider getCurrentProvider() {
        return currentProvider;
    }

    /**
     * Queues only the item at pos and asks for confirmation titled with its name; confirming
     * starts deleteInBackground. Providers that are not selectable are ignored. provider must also
     * be a BaseListProvider so the title can be read.
     */
    public static void selectForDelete(FileDataProvider provider,
            int pos) {
        if (provider instanceof SelectableProvider) {
            currentProvider = provider;
            if (deleteSelection == null) {
                deleteSelection = new HashSet<Object>();
            } else {
                deleteSelection.clear();
            }

            SelectableProvider spp = (SelectableProvider) provider;
            deleteSelection.add(spp.getItem(pos));

            showDeleteConfirm(provider.getLister(), ((BaseListProvider) provider).getItemName(pos));
        }
    }

    private static void showDeleteConfirm(final FileLister ctx, String header) {
        AlertDialog.Builder b = new AlertDialog.Builder(ctx).setTitle(header)
                .setMessage(R.string.delete_confirm)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteInBackground(ctx);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        b.show();
    }

    /**
     * Marker providers go through deleteWithMode and the stored delete setting. Other selectable
     * providers always get the plain confirm dialog. Nothing happens when the selection is empty.
     */
    public static void deleteSelection(FileDataProvider provider) {
        if (provider instanceof SelectableProvider) {
            final FileLister ctx = provider.getLister();
            if (provider instanceof Marker) {
                deleteWithMode(ctx, provider);
            } else {
                currentProvider = provider;
                if (deleteSelection == null) {
                    deleteSelection = new HashSet<Object>();
                } else {
                    deleteSelection.clear();
                }
                Set<Object> selectFiles = ((SelectableProvider) provider).getSelectedItems();

                if (selectFiles != null && selectFiles.size() > 0) {
                    for (Object file : selectFiles) {
                        deleteSelection.add(file);
                    }
                }

                if (deleteSelection.size() == 0) {
                    return;
                }

                showDeleteDialog(ctx);
            }
        }
    }

    /**
     * Refills deleteSelection from the provider's selection and then acts on the stored delete
     * setting; a setting outside 0 to 3 does nothing. provider must be a SelectableProvider for
     * the cast.
     */
    public static void deleteWithMode(final FileLister ctx, FileDataProvider provider) {
        int delMode = ctx.settings.getDeleteSetting();
        currentProvider = provider;

        if (deleteSelection == null) {
            deleteSelection = new HashSet<Object>();
        } else {
            deleteSelection.clear();
        }

        Set<Object> selectFiles = ((SelectableProvider) provider).getSelectedItems();

        if (selectFiles != null && selectFiles.size() > 0) {
            for (Object file : selectFiles) {
                deleteSelection.add(file);
            }
        }
        if (deleteSelection == null || deleteSelection.isEmpty()) {
            return;
        }

        // delete modes: 0 = ask, 1 = recycle, 2 = normal, 3 = shred
        switch (delMode) {
            case 2: {
                showDeleteDialog(ctx);
                break;
            }
            case 1: {
                recycleSelection(ctx);
                break;
            }
            case 3: {
                shredFiles(provider, ctx);
                break;
            }
            case 0: {
                showDeleteOptions(provider, ctx);
                break;
            }
        }
    }

    /**
     * Turns the queued items into path strings, using the full path for a FileEntry and otherwise
     * treating the item as a File. It clears the current provider's selection, printing any
     * failure, then pushes a FileShredderPage and returns true.
     */
    static boolean shredFiles(FileDataProvider provider, FileLister ctx) {
        List<String> fileList = new ArrayList<String>();

        for (Object item : deleteSelection) {
            if (item instanceof FileEntry) {
                fileList.add(((FileEntry) item).getFullPath());
            } else {
                fileList.add(((File) item).getPath());
            }
        }

        try {
            ctx.getCurrentProvider().clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ctx.getCurrentPage().pushPage(new FileShredderPage(provider, fileList));

        return true;
    }

    /**
     * Starts the recycle work as a ProgressTask on ctx and returns true without waiting for it.
     */
    static boolean recycleSelection(FileLister ctx) {
        ProgressTask task = new ProgressTask(new RecycleDeleteCallback(ctx),
                false, false);
        task.start(ctx);
        return true;
    }

    private static void showDeleteOptions(final FileDataProvider provider, final FileLister ctx) {
        // Offers delete, recycle or shred. When the remember box is ticked, the choice is stored
        // as delete setting 2, 1 or 3, so later deleteWithMode calls go straight to that action
        // instead of this dialog. The label under the box is shown only while it is ticked.
        View v = LayoutInflater.from(ctx).inflate(R.layout.info_filesherreder_delete, null);
        final TextView fdLabel = (TextView) v.findViewById(R.id.fdrowinfo);
        final CheckBox cb = (CheckBox) v.findViewById(R.id.sherreder_del_checkbox);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fdLabel.setVisibility(View.VISIBLE);
                } else {
                    fdLabel.setVisibility(View.GONE);
                }
            }

        });
        AlertDialog.Builder b = new AlertDialog.Builder(ctx)
                .setTitle(R.string.delete_tip)
                .setView(v)
                .setNegativeButton(R.string.btn_delete,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (cb.isChecked()) {
                                    ctx.settings.setDeleteSetting(2);
                                }
                                showDeleteDialog(ctx);
                            }
                        }).setPositiveButton(R.string.btn_recycle, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (cb.isChecked()) {
                                    ctx.settings.setDeleteSetting(1);
                                }
                                recycleSelection(ctx);

                            }

                        }).setNeutralButton(R.string.btn_shred, new DialogInterface.OnClickListener() {

                           @Override
                           public void onClick(DialogInterface dialog, int which) {

                               if (cb.isChecked()) {
                                   ctx.settings.setDeleteSetting(3);
                               }
                               shredFiles(provider, ctx);
                           }

                       }
                );
        AlertDialog dialog = b.create();
        dialog.show();
    }

    public static void showDeleteDialog(final FileLister ctx) {
        AlertDialog.Builder b = new AlertDialog.Builder(ctx)
                .setTitle(R.string.delete)
                .setMessage(R.string.delete_confirm)
                .setNegativeButton(R.string.cancel,
                        new RefreshClickListener(ctx))
                .setPositiveButton(R.string.confirm,
                        new DeleteConfirmListener(ctx));
        b.show();
    }

    /**
     * Hands the current deleteSelection set to a DeleteTask; a null or empty set does nothing.
     */
    public static void deleteInBackground(FileLister ctx) {
        if (deleteSelection == null || deleteSelection.isEmpty()) {
            return;
        }

        DeleteTask task = new DeleteTask(ctx, deleteSelection);
        task.execute();
    }

    /**
     * Clear the file clipboard
     */
    public static void clearClipboard() {
        // Drops the clipboard and refreshes the list it came from, or the lister's current list
        // when no source is recorded; both are cast to BaseListProvider. currentProvider itself is
        // kept. Nothing is refreshed when the clipboard was already null.
        if (clipboardFiles != null) {
            clipboardFiles.clear();
            clipboardFiles = null;
            if (FileLister.getInstance() != null) {
                FileDataProvider fileDataProvider = FileLister.getInstance().getCurrentProvider();

                if (currentProvider != null) {
                    ((BaseListProvider) currentProvider).refresh();
                } else {
                    if (fileDataProvider != null)
                        ((BaseListProvider) fileDataProvider).refresh();
                }
            }
        }

    }

    /**
     * Applies the same refresh rule as clearClipboard, but to the delete queue.
     */
    public static void clearDeleteSelection() {
        if (deleteSelection != null) {
            deleteSelection.clear();
            deleteSelection = null;
            FileDataProvider fileDataProvider = FileLister.getInstance().getCurrentProvider();
            if (currentProvider != null) {
                ((BaseListProvider) currentProvider).refresh();
            } else {
                if (fileDataProvider != null)
                    ((BaseListProvider) fileDataProvider).refresh();
            }
        }

    }

    /**
     * Resolves each selected item to its full path and starts the lister's file task with that
     * list; an empty selection does nothing.
     */
    public static void sendSelection(FileDataProvider provider) {
        if (!(provider instanceof SelectableProvider) && !(provider instanceof EntryResolver)) {
            return;
        }
        SelectableProvider selectable = (SelectableProvider) provider;
        EntryResolver entryResolver = (EntryResolver) provider;
        Set<Object> selectFiles = selectable.getSelectedItems();
        List<String> paths = new ArrayList<String>();
        for (Object file : selectFiles) {
            FileEntry entry = entryResolver.resolveEntry(file);
            paths.add(entry.getFullPath());
        }

        if (paths.size() == 0) {
            return;
        }

        FileLister lister = provider.getLister();
        lister.startFileTask(paths);
    }

    /**
     * Resolves the selection the same way as sendSelection, but returns File objects built from
     * the full paths, or an empty list.
     */
    public static List<File> getSelectedFiles(FileDataProvider provider) {
        List<File> paths = new ArrayList<File>();
        if (!(provider instanceof SelectableProvider) && !(provider instanceof EntryResolver)) {
            return paths;
        }
        SelectableProvider selectable = (SelectableProvider) provider;
        EntryResolver entryResolver = (EntryResolver) provider;
        Set<Object> selectFiles = selectable.getSelectedItems();
        for (Object file : selectFiles) {
            FileEntry entry = entryResolver.resolveEntry(file);
            paths.add(FileFactory.fromPath(entry.getFullPath()));
        }

        return paths;
    }

    /**
     * Asks MimeTypeMap directly rather than getMimeType, so an unmapped extension returns false.
     * The gallery gets the file name and the current page id as tabId, the same extras
     * openFileByType sends for cached images.
     */
    public static boolean openImageInGallery(FileEntry file, Activity ctx) {
        boolean opened = false;
        if (file.getType() == 0) {
            String ext = FileUtils.getExtension(file);
            MimeTypeMap map = MimeTypeMap.getSingleton();
            String type = map.getMimeTypeFromExtension(ext);

            if (type == null) {
                return opened;
            }

            if (type.startsWith("image")) {
                Intent intent = new Intent("obbetra.filexpert.gallery.GalleryView.cloud_image");
                intent.putExtra("filename", file.getName());
                FileLister lister = FileLister.getInstance();
                int tabId = lister.getCurrentPage().getPageId();
                intent.putExtra("tabId", tabId);
                intent.setClass(ctx, GalleryActivity.class);
                ctx.startActivity(intent);
                opened = true;
            }
        }
        return opened;
    }

    /**
     * Adds each selected item as a favourite. Items are cast to FileEntry, and one that fails is
     * printed and skipped. provider must be a SelectableProvider.
     */
    public static void processSelection(FileDataProvider provider) {
        SelectableProvider selectable = (SelectableProvider) provider;
        Set<Object> selectFiles = selectable.getSelectedItems();
        if (selectFiles != null && selectFiles.size() > 0) {
            for (Object file : selectFiles) {
                try {
                    BookmarkManager.addFavourite((FileEntry) file);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens FileDialog at the app's start path in file-open mode, with folders selectable.
     */
    public static void openFileDialog(Context con) {
        final Intent intent = new Intent(con, FileDialog.class);
        intent.putExtra("START_PATH", AppUtils.getStartPath());

        // can user select directories or not
        intent.putExtra("CAN_SELECT_DIR", true);

        intent.putExtra("IS_FILE_OPEN", true);
        con.startActivity(intent);
    }

    /**
     * Launches FileDialogActivity with the SAVE_TO_PDF flag set.
     */
    public static void openPdfSaveDialog(Context con) {
        final Intent intent = new Intent(con, FileDialogActivity.class);
        intent.putExtra("SAVE_TO_PDF", true);
        con.startActivity(intent);
    }

    /**
     * Same extras as openFileDialog, plus the given ids under downloadFileId.
     */
    public static void openFileDialogWithIds(Context con, ArrayList<String> proxtIds) {
        final Intent intent = new Intent(con, FileDialog.class);
        intent.putExtra("START_PATH", AppUtils.getStartPath());
        intent.putExtra("CAN_SELECT_DIR", true);
        intent.putExtra("IS_FILE_OPEN", true);
        intent.putStringArrayListExtra("downloadFileId", proxtIds);
        con.startActivity(intent);

    }

    /**
     * Opens the shredder dialog at the app's start path.
     */
    public static void openShredderDialog(Context con) {
        final Intent intent = new Intent(con, FileSherrederDialog.class);
        intent.putExtra("START_PATH", AppUtils.getStartPath());

        con.startActivity(intent);
    }

    /**
     * An intent that opens the file with an app for its type.
     */
    public static Intent createOpenIntent(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The type comes from getMimeType, so an unknown extension is sent as
        // application/octet-stream.
        intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
        return intent;
    }

    /**
     * Shows the changed files in the open lists.
     */
    public static void refreshAllLists() {
        AppUtils.notifyFilesChanged();
    }

    /**
     * Copies a single file or a whole tree to the path newDirectory. Folders are created level by
     * level and files are created and then filled in 4096-byte blocks. It returns false only for
     * null arguments; otherwise it returns true unless an IOException propagates.
     */
    public static boolean copyRecursive(File oldDirectory,
            File newDirectory) throws IOException {
        if (oldDirectory == null || newDirectory == null) {
            return false;
        }
        if (oldDirectory.isDirectory()) {

            // mkdir creates one level only, so the parent of newDirectory must already exist.
            newDirectory.mkdir();
            File[] listChild = oldDirectory.listFiles();
            for (File sourceChild : listChild) {
                if (sourceChild.isDirectory()) {
                    copyRecursive(sourceChild,
                            FileFactory.child(newDirectory.getAbsolutePath(), sourceChild.getName()));
                } else {
                    File destFile = FileFactory.child(
                            newDirectory.getAbsolutePath(), sourceChild.getName());
                    destFile.createNewFile();
                    AppUtils.copyAll(new FileInputStream(sourceChild), new FileSink(
                            destFile), 4096);
                }
            }
        } else {
            newDirectory.createNewFile();
            AppUtils.copyAll(new FileInputStream(oldDirectory), new FileSink(
                    newDirectory), 4096);
        }
        return true;
    }
}
