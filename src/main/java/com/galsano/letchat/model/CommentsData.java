/*
 * Plain holder for one comment: its text, date, author name, id and the author's profile picture
 * path, all kept as strings with no parsing or checks.
 */
package com.galsano.letchat.model;

public class CommentsData {

	/**
	 * Every field starts null until its setter runs, and each getter returns whatever was last
	 * set.
	 */
	private String	t_comment ;
	private String	t_commentDate  ;
	private String	t_commentUsername  ;
	private String	t_commentId  ;
	private String	t_comment_ProfilePic  ;
	
	public String getT_comment_ProfilePic() {
		return t_comment_ProfilePic;
	}
	public void setT_comment_ProfilePic(String t_comment_ProfilePic) {
		this.t_comment_ProfilePic = t_comment_ProfilePic;
	}
	public String getT_comment() {
		return t_comment;
	}
	public void setT_comment(String t_comment) {
		this.t_comment = t_comment;
	}
	public String getT_commentDate() {
		return t_commentDate;
	}
	public void setT_commentDate(String t_commentDate) {
		this.t_commentDate = t_commentDate;
	}
	public String getT_commentUsername() {
		return t_commentUsername;
	}
	public void setT_commentUsername(String t_commentUsername) {
		this.t_commentUsername = t_commentUsername;
	}
	public String getT_commentId() {
		return t_commentId;
	}
	public void setT_commentId(String t_commentId) {
		this.t_commentId = t_commentId;
	}
	
	
}
