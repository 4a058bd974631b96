/*
 * writeTo wraps the target stream in a CountingOutputStream. Each write passes its bytes on first
 * and then reports the running total to the listener.
 */
package com.galsano.letchat.services;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart upload body that tells its listener how many bytes have been written so far, so the
 * upload can show its progress.
 */
@SuppressWarnings("deprecation")
public class AndroidMultiPartEntity extends MultipartEntity {

    public interface ProgressListener {
        void transferred(long num);
    }

    /**
     * Called on every write without a null check, so it must not be null.
     */
    private final ProgressListener listener;

    public AndroidMultiPartEntity(HttpMultipartMode mode, ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new counter is made on every writeTo call, so a second write of the same entity counts
        // from zero again.
        super.writeTo(new CountingOutputStream(outstream, listener));
    }

    private static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        /**
         * Bytes written through this stream so far.
         */
        private long transferred;

        CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // FilterOutputStream's own version of this method writes byte by byte, so it is
            // overridden to pass the chunk through in one call. For example, chunks of 4096 and
            // 1000 report 4096, then 5096.
            out.write(b, off, len);
            transferred += len;
            listener.transferred(transferred);
        }

        @Override
        public void write(int b) throws IOException {
            // Adds one per single byte.
            out.write(b);
            transferred++;
            listener.transferred(transferred);
        }
    }
}
