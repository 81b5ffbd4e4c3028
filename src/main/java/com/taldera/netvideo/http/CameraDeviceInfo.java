/*
 * Carries one camera device record as plain string fields, with a getter and setter for each field
 * and a text form that lists all ten values. It is serializable, so an instance can be written out
 * and read back with Java object serialization. The two constants are the type codes described on
 * the TYPE field.
 */
package com.taldera.netvideo.http;

import java.io.Serializable;

public class CameraDeviceInfo implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable across builds; changing it makes previously
	 * written instances fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -5172983733895666616L;

	/**
	 * Type code for a device filed under smart home.
	 */
	public static final String NETWORK_CAMERA_SMART_HOME = "1";
	/**
	 * Type code for a device filed under home monitoring.
	 */
	public static final String NETWORK_CAMERA_HOME_VIDEO = "2";

	private String ID;
	private String CHILDUSERID;
	private String DEVICESERIAL;
	private String VALIDATECODE;
	private String ACCOUNTSTATUS;
	private String EXTRADATA;
	private String CREATETIME;
	private String UPDATETIME;
	private String NAME;

	private String TYPE;  // 智能家居和家庭监控，1智能家居，2家庭监控

	/**
	 * The name accessors use mixed case while the backing field is NAME, so a caller looks for
	 * getName rather than getNAME.
	 */
	public String getName() {
		return NAME;
	}

	public void setName(String name) {
		NAME = name;
	}

	public String getTYPE() {
		return TYPE;
	}

	/**
	 * Stores the code as given, with no check that it matches either type constant.
	 */
	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}

	public void setID(String Id) {
		this.ID = Id;
	}

	public String getID() {
		return ID;
	}

	public void setCHILDUSERID(String CHILDUSERID) {
		this.CHILDUSERID = CHILDUSERID;
	}

	public String getCHILDUSERID() {
		return CHILDUSERID;
	}

	public void setDEVICESERIAL(String DEVICESERIAL) {
		this.DEVICESERIAL = DEVICESERIAL;
	}

	public String getDEVICESERIAL() {
		return DEVICESERIAL;
	}

	public void setVALIDATECODE(String VALIDATECODE) {
		this.VALIDATECODE = VALIDATECODE;
	}

	public String getVALIDATECODE() {
		return VALIDATECODE;
	}

	public void setACCOUNTSTATUS(String ACCOUNTSTATUS) {
		this.ACCOUNTSTATUS = ACCOUNTSTATUS;
	}

	public String getACCOUNTSTATUS() {
		return ACCOUNTSTATUS;
	}

	public void setEXTRADATA(String EXTRADATA) {
		this.EXTRADATA = EXTRADATA;
	}

	public String getEXTRADATA() {
		return EXTRADATA;
	}

	public void setCREATETIME(String CREATETIME) {
		this.CREATETIME = CREATETIME;
	}

	public String getCREATETIME() {
		return CREATETIME;
	}

	public void setUPDATETIME(String UPDATETIME) {
		this.UPDATETIME = UPDATETIME;
	}

	public String getUPDATETIME() {
		return UPDATETIME;
	}

	@Override
	public String toString() {
		// TYPE and NAME are printed last, after the timestamps, which is not the order the fields
		// are declared in.
		return "CameraDeviceInfo{" +
				"ID='" + ID + '\'' +
				", CHILDUSERID='" + CHILDUSERID + '\'' +
				", DEVICESERIAL='" + DEVICESERIAL + '\'' +
				", VALIDATECODE='" + VALIDATECODE + '\'' +
				", ACCOUNTSTATUS='" + ACCOUNTSTATUS + '\'' +
				", EXTRADATA='" + EXTRADATA + '\'' +
				", CREATETIME='" + CREATETIME + '\'' +
				", UPDATETIME='" + UPDATETIME + '\'' +
				", TYPE='" + TYPE + '\'' +
				", NAME='" + NAME + '\'' +
				'}';
	}
}
