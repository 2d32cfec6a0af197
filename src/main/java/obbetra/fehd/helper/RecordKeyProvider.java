/*
 * Builds the file name under which the uploader records resume progress, from the upload key, the
 * file's absolute path and its modification time.
 */
package obbetra.fehd.helper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.utils.UrlSafeBase64;

class RecordKeyProvider implements KeyGenerator {
    @Override
    public String gen(String key, File file) {
        // falls back to a timestamp name if hashing fails
        String resumeKey = System.currentTimeMillis() + ".progress";
        try {
            // Editing the file changes its modification time and so the name, which makes an
            // edited file start a fresh upload instead of resuming stale progress.
            resumeKey = UrlSafeBase64.encodeToString(AppUtils.md5Bytes(key + ":"
                    + file.getAbsolutePath() + ":" + file.lastModified()))
                    + ".progress";
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
        }
        return resumeKey;
    }
}
