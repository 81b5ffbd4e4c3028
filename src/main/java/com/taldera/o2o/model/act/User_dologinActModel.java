/*
 * Holds one user's record: id, user_name, user_pwd, email, mobile, the is_tmp and is_visitor ints,
 * jpush_alias, a bindAli flag, real_name and a bindarea list. Every accessor stores or returns its
 * field unchanged, and toString builds a one-line text of the fields.
 */
package com.taldera.o2o.model.act;

import com.taldera.o2o.model.BindAreaModel;

import java.util.List;

/**
 * Act处理类：登录接口实体类
 */
public class User_dologinActModel extends BaseActModel {
	private int id;
	private String user_name;
	private String user_pwd;
	private String email;
	private String mobile;
	/**
	 * is_tmp and is_visitor are ints, not booleans, and an unset value reads as 0.
	 */
	private int is_tmp;
	private String jpush_alias;

	/**
	 * bindAli is a boolean, so its getter is named isBindAli.
	 */
	private boolean bindAli;
	private int is_visitor;//1,游客权限
	private String real_name;//申请人

	
	private List<BindAreaModel> bindarea;//绑定小区

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public int getIs_visitor() {
		return is_visitor;
	}

	public void setIs_visitor(int is_visitor) {
		this.is_visitor = is_visitor;
	}

	public List<BindAreaModel> getBindarea() {
		return bindarea;
	}

	public void setBindarea(List<BindAreaModel> bindarea) {
		this.bindarea = bindarea;
	}

	public String getJpush_alias() {
		return jpush_alias;
	}

	public void setJpush_alias(String jpush_alias) {
		this.jpush_alias = jpush_alias;
	}

	public int getIs_tmp() {
		return is_tmp;
	}

	public void setIs_tmp(int is_tmp) {
		this.is_tmp = is_tmp;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUser_pwd() {
		return user_pwd;
	}

	public void setUser_pwd(String user_pwd) {
		this.user_pwd = user_pwd;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isBindAli() {
		return bindAli;
	}

	public void setBindAli(boolean bindAli) {
		this.bindAli = bindAli;
	}

	/**
	 * Prints id through jpush_alias, then bindarea, is_visitor and real_name; bindAli is not
	 * included. Null strings appear as null inside the quotes, and bindarea is rendered through
	 * the list's own toString.
	 */
	@Override
	public String toString() {
		return "User_dologinActModel{" +
				"id=" + id +
				", user_name='" + user_name + '\'' +
				", user_pwd='" + user_pwd + '\'' +
				", email='" + email + '\'' +
				", mobile='" + mobile + '\'' +
				", is_tmp=" + is_tmp +
				", jpush_alias='" + jpush_alias + '\'' +
				", bindarea=" + bindarea +
				", is_visitor=" + is_visitor +
				", real_name='" + real_name + '\'' +
				'}';
	}
}
