package com.galsano.letchat.model;

/**
 * One amount a wallet product is sold in: its id, product id, value (rm), the PW value it costs
 * (pw) and the telco id (tto_id).
 */
public class Denominations {
	private String id, pid, rm, pw, tto_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getRm() {
		return rm;
	}

	public void setRm(String rm) {
		this.rm = rm;
	}

	public String getPw() {
		return pw;
	}

	public void setPw(String pw) {
		this.pw = pw;
	}

	public void setTto_id(String tto_id) {
		this.tto_id = tto_id;
	}
}
