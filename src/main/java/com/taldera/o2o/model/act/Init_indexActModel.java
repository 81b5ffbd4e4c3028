/*
 * Holds the data for an initial index load: kf phone and email, an about_info number, the current
 * sq and xq ids and names, a default Init_AreaModel, the logged-in User_dologinActModel, a
 * bound-area list and the current city name. Each accessor reads or writes its field directly with
 * no checks, so null or empty values pass through as given.
 */
package com.taldera.o2o.model.act;

import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.model.Init_AreaModel;

import java.util.List;

public class Init_indexActModel extends BaseActModel {

	private int _id;
	private String kf_phone;
	private String kf_email;
	private int about_info;
	/**
	 * The sq and xq ids are kept as strings, unlike the int _id and about_info.
	 */
	private String cur_sq_id;
	private String cur_xq_id;
	private String cur_xq_name;
	private String cur_sq_name;
	
	/**
	 * Typed Init_AreaModel here, whereas MainUnlockModel keeps its default area as a
	 * BindAreaModel.
	 */
	private Init_AreaModel default_area;
	
	private User_dologinActModel user;//当前登录用户
	
	public String getCur_sq_name() {
		return cur_sq_name;
	}

	public void setCur_sq_name(String cur_sq_name) {
		this.cur_sq_name = cur_sq_name;
	}

	public Init_AreaModel getDefault_area() {
		return default_area;
	}

	public void setDefault_area(Init_AreaModel default_area) {
		this.default_area = default_area;
	}

	/**
	 * getBindarea hands back this same list reference, so changes a caller makes to it show up in
	 * this model.
	 */
	private List<BindAreaModel> bindarea;//锁数据显示
	private String cur_city_name;//当前城市名称
	
	 public User_dologinActModel getUser() {
		return user;
	}

	public void setUser(User_dologinActModel user) {
		this.user = user;
	}

	public int getAbout_info() {
		return about_info;
	}

	public void setAbout_info(int about_info) {
		this.about_info = about_info;
	}

	public String getKf_phone() {
		return kf_phone;
	}

	public void setKf_phone(String kf_phone) {
		this.kf_phone = kf_phone;
	}

	public String getKf_email() {
		return kf_email;
	}



	public void setKf_email(String kf_email) {
		this.kf_email = kf_email;
	}

	public String getCur_sq_id() {
		return cur_sq_id;
	}

	public void setCur_sq_id(String cur_sq_id) {
		this.cur_sq_id = cur_sq_id;
	}

	public  List<BindAreaModel> getBindarea() {
		return bindarea;
	}

	public void setBindarea( List<BindAreaModel> bindarea) {
		this.bindarea = bindarea;
	}

	public String getCur_city_name() {
		return cur_city_name;
	}

	public void setCur_city_name(String cur_city_name) {
		this.cur_city_name = cur_city_name;
	}

	public String getCur_xq_id() {
		return cur_xq_id;
	}

	public void setCur_xq_id(String cur_xq_id) {
		this.cur_xq_id = cur_xq_id;
	}

	public String getCur_xq_name() {
		return cur_xq_name;
	}

	public void setCur_xq_name(String cur_xq_name) {
		this.cur_xq_name = cur_xq_name;
	}

}
