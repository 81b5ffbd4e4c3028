package com.taldera.o2o.model.act;

/**
 * Reply of sms/send_sms_code: seconds until another code may be asked for.
 */
public class Sms_send_sms_codeActModel extends BaseActModel {

	private int lesstime;

	public int getLesstime() {
		return lesstime;
	}
}
