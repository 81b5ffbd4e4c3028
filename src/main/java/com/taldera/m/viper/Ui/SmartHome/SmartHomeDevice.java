/*
 * Serializable record of one smart-home device. Most numeric fields are kept as strings: the int
 * setters store the decimal text, and the int getters parse it back, returning 0 when the text is
 * null, empty or not a valid int. is_default is kept as "1" or "0" and has both a raw view and a
 * boolean view. SmartHomeDBHelper writes and reads the record through the int and boolean
 * accessors.
 */
package com.taldera.m.viper.Ui.SmartHome;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * <br>类说明：实体类
 */
public class SmartHomeDevice implements Serializable {

	private static final long serialVersionUID = 1L;

	// 设备ID
	private String deviceid;
	// 设备名称
	private String devicename;
	// 设备状态
	private String devsessionid;
	// 报警状态
	private String alarmstate;
	// userId用户ID
	private String userid;
	// 创建时间
	private String cretedate;
	// 社区ID
	private String usergroup_code;
	// 用户状态
	private String userstate;

	/**
	 * Holds "1" or "0" when set through setIs_default; getIs_default returns the stored text as
	 * is, which is null before any set.
	 */
	private String is_default;
	// 布防状态
	private String armingstate;
	// ID
	private int id;

	/**
	 * getSmarthomeId reads this as 0 until setSmarthomeId is called.
	 */
	private String smarthomeid;

	private String xinfengid;
	// 本地是否删除
	private boolean isDelete = false;

	public int getID() {
		return id;
	}

	public void setID(int nId) {
		this.id = nId;
	}

	public String getUserId() {
		return userid;
	}

	public void setUserId(String nUserId) {
		this.userid = nUserId;
	}

	public String getDeviceId() {
		return deviceid;
	}

	public void setDeviceId(String nDeviceId) {
		this.deviceid = nDeviceId;
	}

	public String getDeviceName() {
		return devicename;
	}

	public void setDeviceName(String nDeviceName) {
		this.devicename = nDeviceName;
	}

	public String getCreteDate() {
		return cretedate;
	}

	public void setCreteDate(String nCreateDate) {
		this.cretedate = nCreateDate;
	}

	/**
	 * For example, "42" gives 42, while null, "" or "4x" give 0 because the parse error is
	 * swallowed; text outside the int range also gives 0.
	 */
	public int getUserGroup_code() {
		int uGroupCode = 0;
		try {
			if (!TextUtils.isEmpty(this.usergroup_code))
				uGroupCode = Integer.parseInt(usergroup_code);
		} catch (Exception e) {
		}
		return uGroupCode;
	}

	public void setUserGroup_code(int nUserGroupCode) {
		this.usergroup_code = nUserGroupCode + "";
	}

	public String getIs_default() {
		return is_default;
	}

	/**
	 * True only when the text is exactly "1"; "0", null or "true" all give false.
	 */
	public boolean isIs_default() {
		return (!TextUtils.isEmpty(this.is_default) && "1".equals(is_default)) ? true
				: false;
	}

	public void setIs_default(boolean nIs_default) {
		this.is_default = (nIs_default == true) ? "1" : "0";
	}

	public int getUserState() {
		int userState = 0;
		try {
			if (!TextUtils.isEmpty(this.userstate))
				userState = Integer.parseInt(userstate);
		} catch (Exception e) {
		}
		return userState;
	}

	public void setUserState(int nUserState) {
		this.userstate = nUserState + "";
	}

	public int getAlarmState() {
		int alarmState = 0;
		try {
			if (!TextUtils.isEmpty(this.alarmstate))
				alarmState = Integer.parseInt(alarmstate);
		} catch (Exception e) {
		}
		return alarmState;
	}

	public void setAlarmState(int nAlarmState) {
		this.alarmstate = nAlarmState + "";
	}

	public int getArmingState() {
		int armingState = 0;
		try {
			if (!TextUtils.isEmpty(this.armingstate))
				armingState = Integer.parseInt(armingstate);
		} catch (Exception e) {
		}
		return armingState;
	}

	public void setArmingState(int nArmingState) {
		this.armingstate = nArmingState + "";
	}

	public int getDevSessionId() {
		int devSessionId = 0;
		try {
			if (!TextUtils.isEmpty(this.devsessionid))
				devSessionId = Integer.parseInt(devsessionid);
		} catch (Exception e) {
		}
		return devSessionId;
	}

	public void setDevSessionId(int nDevSessionId) {
		this.devsessionid = nDevSessionId + "";
	}

	public int getSmarthomeId() {
		int smarthomeId = 0;
		try {
			if (!TextUtils.isEmpty(this.smarthomeid))
				smarthomeId = Integer.parseInt(smarthomeid);
		} catch (Exception e) {
		}
		return smarthomeId;
	}

	public void setSmarthomeId(int nSmarthomeId) {
		this.smarthomeid = nSmarthomeId + "";
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public String getXinfengid() {
		return xinfengid;
	}

	public void setXinfengid(String nXinfengid) {
		this.xinfengid = nXinfengid;
	}

}
