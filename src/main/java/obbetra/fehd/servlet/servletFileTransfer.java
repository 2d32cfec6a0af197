/*
 * Serves the file returned by getFile() over HTTP, either whole or as a byte range running from
 * start toward end. execute sets the 404 flag by whether the file exists, and getEntity,
 * getHttpStatusCode, isContentTypeSet and getContentType each check existence again when called. A
 * whole-file request gets a FileEntity typed by the file's extension and can also be streamed
 * through AppUtils.copyStream. A range request keeps the base entity, reports 206, and has writeTo
 * copy the bytes. A missing file is answered by forceSend404 in either mode.
 */
package obbetra.fehd.servlet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpStatus;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.FileEntity;

import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.webserver.BaseServlet;

public class servletFileTransfer extends BaseServlet {

    private static final long BUF_SIZE = 4 * 1024;
    private boolean isRangeTransfer = false;
    private long start, end;

    public void writeTo(OutputStream stream) {

        // Read size for each chunk in the range loop; it shrinks on the last pass so the final
        // read asks only for the remaining bytes.
        int length = (int) BUF_SIZE;

        try {
            if (isRangeTransfer) {
                if (getFile().exists()) {

                    RandomAccessFile accessFile = new RandomAccessFile(
                            getFile(), "rw");
                    accessFile.seek(start);
                    BufferedOutputStream sw = new BufferedOutputStream(stream);

                    // end minus start decides the copy path: zero sends exactly one byte, up to
                    // BUF_SIZE is read in a single call, and anything larger goes through the
                    // chunk loop.
                    long offset = end - start;

                    if (offset == 0) {// single byte
                        sw.write(accessFile.readByte());
                    } else {
                        if (BUF_SIZE < offset) {// 要分几次转换，每次4096个byte
                            byte[] buf = new byte[(int) BUF_SIZE];
                            int size = (int) offset;
                            int temp;
                            // Trace for offset 10000: the first read returns 4096 and size drops
                            // to 5904; the second returns 4096, and because 1808 is left, length
                            // becomes 1808 and size 1808; the third read returns 1808, which
                            // equals size, so it is written and the loop stops.
                            while (true) {
                                temp = accessFile.read(buf, 0, length);
                                if (temp == size) {
                                    sw.write(buf, 0, temp);
                                    break;
                                } else {
                                    if ((size - temp) <= length) {
                                        length = size - temp;
                                    }
                                    size -= temp;
                                    sw.write(buf);
                                }
                            }
                        } else {
                            byte[] buf = new byte[(int) offset];
                            accessFile.read(buf);
                            sw.write(buf);
                        }
                    }

                    sw.flush();
                    sw.close();
                    accessFile.close();
                } else {
                    forceSend404(stream);
                }
            } else {
                File file = getFile();
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    AppUtils.copyStream(new BufferedInputStream(fis),
                            new BufferedOutputStream(stream), (int) BUF_SIZE);

                } else {
                    forceSend404(stream);
                }

            }
        } catch (Throwable t) {
            // The cast inside sneakyThrow is erased, so the original Throwable propagates as it
            // is; the returned type only lets this line read as a throw to the compiler.
            throw sneakyThrow(t);
        }
    }

    @Override
    public AbstractHttpEntity getEntity() {
        AbstractHttpEntity entity;
        // A range reply uses the base entity because the body is produced by writeTo, not by a
        // FileEntity.
        if (isRangeTransfer)// 范围请求
            entity = super.getEntity();
        else if (getFile().exists()) { // 请求实体资源
            String extension = FileUtils.getExtension(getFile());
            String mimeType = FileUtils.getMimeType(extension);
            entity = new FileEntity(getFile(), mimeType);
        } else { // 资源不存在
            entity = super.getEntity();
        }
        return entity;
    }

    @Override
    public int getHttpStatusCode() {
        if (isRangeTransfer && getFile().exists()) {
            return HttpStatus.SC_PARTIAL_CONTENT;
        }
        return super.getHttpStatusCode();
    }

    @Override
    public void execute() {

        // The returned request is not used here; only the file-existence check below sets the 404
        // flag.
        getHttpRequest();
        if (getFile().exists()) {
            set404(false);
        } else {
            set404(true);
        }
    }

    @Override
    public boolean isContentTypeSet() {
        return getFile().exists();
    }

    @Override
    public String getContentType() {
        if (getFile().exists()) {
            String extension = FileUtils.getExtension(getFile());
            return FileUtils.getMimeType(extension);
        } else {
            return super.getContentType();
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
