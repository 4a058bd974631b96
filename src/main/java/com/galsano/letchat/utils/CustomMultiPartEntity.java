/*
 * Wraps the stream MultipartEntity writes to in a CountingOutputStream, which passes each chunk
 * through and reports the running byte total after every write. Each writeTo call makes a new
 * counting stream, so the total starts again at zero on every write of the body.
 */
package com.galsano.letchat.utils;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart request body that reports how many bytes have been written to the connection, so
 * an upload can show its progress.
 */
@SuppressWarnings("deprecation")
public class CustomMultiPartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultiPartEntity(final ProgressListener listener) {
		super(HttpMultipartMode.BROWSER_COMPATIBLE);
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	public interface ProgressListener {
		void transferred(long num);
	}

	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		/**
		 * A cumulative count held as a long, so uploads past 2 GB still count correctly.
		 */
		private long transferred;

		public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Bytes are written before they are counted, so a chunk that throws is never reported.
			out.write(b, off, len);
			transferred += len;
			// The listener gets the total, not the chunk size: writes of 4096 then 100 bytes
			// report 4096 then 4196, on the thread doing the upload.
			listener.transferred(transferred);
		}

		@Override
		public void write(int b) throws IOException {
			// The single-byte path keeps the same total as the bulk path.
			out.write(b);
			transferred++;
			listener.transferred(transferred);
		}
	}
}
