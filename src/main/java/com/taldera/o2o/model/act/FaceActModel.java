package com.taldera.o2o.model.act;

import android.text.TextUtils;

import com.taldera.o2o.constant.ApkConstant;

/**
 * A face record of a house: who (user_name, mobile, user_type), where (house_id, area_id,
 * area_addr, door_code), the pictures, the valid period and the review state img_statue
 * (index into R.array.face_img_statue; 1 under review, 2 allowed).
 */
public class FaceActModel extends BaseActModel {

	private int id;
	private String user_name;
	private String mobile;
	private String user_type;
	private String house_id;
	private String area_id;
	private String area_addr;
	private String door_code;
	private String remark;
	/** Server path of the reviewed picture, e.g. "./public/face/1.jpg". */
	private String img_path;
	private String img_src_path;
	private int img_statue;
	private String img_audit_msg;
	private String auth_begin_time;
	private String auth_end_time;
	private String create_time;

	public int getId() {
		return id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getUser_type() {
		return user_type;
	}

	public String getHouse_id() {
		return house_id;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getArea_addr() {
		return area_addr;
	}

	public String getDoor_code() {
		return door_code;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * The picture's full url on the o2o server (as FaceCommitActModel builds it), or "" when
	 * there is none.
	 */
	public String getImg_path() {
		if (!TextUtils.isEmpty(img_path) && img_path.length() >= 2) {
			return "http://" + ApkConstant.SERVER_API_URL_MID() + img_path.substring(1);
		}
		return "";
	}

	/** The server path of the picture as sent (callers build the url themselves). */
	public String getImg_src_path() {
		return img_src_path;
	}

	public int getImg_statue() {
		return img_statue;
	}

	public String getImg_audit_msg() {
		return img_audit_msg;
	}

	public String getAuth_begin_time() {
		return auth_begin_time;
	}

	public String getAuth_end_time() {
		return auth_end_time;
	}

	public String getCreate_time() {
		return create_time;
	}
}
