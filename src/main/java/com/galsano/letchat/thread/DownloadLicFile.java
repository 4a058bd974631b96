/*
 * Downloads one URL into a local file on its own thread. The constructor records the source URL
 * and destination path, and run() opens a connection, copies the response body in 4096-byte chunks
 * into that file, and deletes the file if the thread was interrupted. run() reports nothing back,
 * and any exception ends it inside the catch.
 */
package com.galsano.letchat.thread;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadLicFile extends Thread {

	private String downloadUrl = "";
	private String destPath="";
	private Context context;
	private static final int DOWNLOAD_BUFFER_SIZE = 4096;

	public DownloadLicFile(String inUrl, String dectPath) {
		// Only a non-null URL replaces the default, while destPath is stored exactly as given.
		if(inUrl != null ){
			downloadUrl = inUrl;
		}
		destPath = dectPath;
	}

	@Override
	public void run() {
		try {
				URL url = new URL(downloadUrl);
				URLConnection conn = url.openConnection();
				// Caching is turned off so the body is fetched from the server.
				conn.setUseCaches(false);
				int fileSize = conn.getContentLength();
				String fileName = "file.bin";
				int index = url.toString().lastIndexOf('/');
				if(index >= 0){
					fileName = url.toString().substring(index+1);
				}
				if(fileName.equals("")){
					
				}
				int sizeInKb = fileSize/1024;
				BufferedInputStream inStream = new BufferedInputStream(conn.getInputStream());
				File myDir = new File(destPath);
				// The destination path is the output file itself, not a directory that a file is
				// placed in.
				File fileWithinMyDir = new File(myDir.getPath());
				fileWithinMyDir.createNewFile();
				// FileOutputStream truncates any existing content, so a download replaces the
				// earlier file.
				FileOutputStream fileStream = new FileOutputStream(fileWithinMyDir);
				BufferedOutputStream outStream = new BufferedOutputStream(fileStream, DOWNLOAD_BUFFER_SIZE); 
				
				byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];
				int totalRead = 0;
				// Interruption is checked only between reads, so interrupt() stops the copy after
				// the current chunk is written.
				while (!isInterrupted()) {
					int bytesRead = inStream.read(data, 0, data.length);

					// read returns -1 at end of stream.
					if (bytesRead < 0) {
						break;
					}
					
					outStream.write(data, 0, bytesRead);

					totalRead += bytesRead;
					int progress_in_kb = totalRead/1024;
				}
				// Closing the buffered stream first flushes its remaining bytes into fileStream
				// before that is closed.
				outStream.close();
				fileStream.close();
				inStream.close();
				// a download cut short leaves no partial file behind
				if(isInterrupted()){
					fileWithinMyDir.delete();
				}
				

		} catch (Exception e) {
			
		}

		return;
	}

}
