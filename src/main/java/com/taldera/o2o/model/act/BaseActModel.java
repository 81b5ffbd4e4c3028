package com.taldera.o2o.model.act;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Common part of every o2o server reply (ctl/act JSON). Gson fills the fields by their JSON keys.
 * status 1 means success; info carries the server message; ctl/act echo the request and sess_id
 * is the session RequestCallBackProxy stores.
 */
public class BaseActModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;
	private String info;
	private String ctl;
	private String act;
	private String sess_id;
	private String page_title;
	/** 1 when the server sees a signed-in user, 0 when not. */
	private int user_login_status;
	/** Image urls returned by upload requests. */
	private ArrayList<String> img;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getCtl() {
		return ctl;
	}

	public void setCtl(String ctl) {
		this.ctl = ctl;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getSess_id() {
		return sess_id;
	}

	public void setSess_id(String sess_id) {
		this.sess_id = sess_id;
	}

	public String getPage_title() {
		return page_title;
	}

	public void setPage_title(String page_title) {
		this.page_title = page_title;
	}

	public int getUser_login_status() {
		return user_login_status;
	}

	public void setUser_login_status(int user_login_status) {
		this.user_login_status = user_login_status;
	}

	public ArrayList<String> getImg() {
		return img;
	}

	public void setImg(ArrayList<String> img) {
		this.img = img;
	}
}
