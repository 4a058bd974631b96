package com.galsano.letchat.model;

/**
 * A file of a connected cloud store (OneDrive, Google Drive, Dropbox) as listed and kept in the
 * clouddata table: name, extension, path or download link, folder, date and size.
 */
public class ListFileBean {

	private String fileName;
	private String fileExtension;
	private String filePath;
	private String downloadLink;
	private String thumbUrl;
	private String date;
	private String size;
	private Object dir;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getDownloadLink() {
		return downloadLink;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public Object getDir() {
		return dir;
	}

	public void setDir(Object dir) {
		this.dir = dir;
	}
}
