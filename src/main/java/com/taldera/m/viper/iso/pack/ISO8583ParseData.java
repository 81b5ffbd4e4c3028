/*
 * Splits the first four characters of a reply into its two-char length and order code, left as
 * text; inputs under six characters leave all three fields null.
 */
package com.taldera.m.viper.iso.pack;

/**
 * 解析返回字符串
 * */
public class ISO8583ParseData {

	private String resultLength;
	private String order; 		// 保存当前的处理交易类型
	private String resultString = null;

	public ISO8583ParseData(String resultString)
	{
		if (resultString.length() < 6) {
			return;
		}
		this.resultString = resultString;
		this.resultLength = this.resultString.substring(0, 2);
		this.order = this.resultString.substring(2, 4);
	}

	public String getResultString() {
		return resultString;
	}

	public String getResultLength() {
		return resultLength;
	}

	public String getOrder() {
		return order;
	}
}
