package com.galsano.letchat.model;

/**
 * One status image offered by the server (getStatusFiles: Id, Title, FilePath) and cached in the
 * statusdata table; StatusElements shows them in a grid.
 */
public class StatusDyanamicImages {

	private String id;
	private String title;
	private String filepath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
}
