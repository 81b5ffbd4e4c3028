/*
 * Parses a reply frame left to right: the constructor decodes the hex length, order code and
 * bitmap, then calls the subclass's setModelByBitmap, which reads each field through
 * getTotalLength and subResultString, both advancing the shared cursor hasReadLength.
 */
package com.taldera.m.viper.iso.pack;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

/**
 * 通过位图读取数据域， 并给实体赋值
 * 
 */
public abstract class ISO8583Data {

	public String resultString = null;
	public int resultLength;
	public String order;
	protected String bitmap;
	protected int hasReadLength = 0;
	protected boolean isBaseData = false;

	public ISO8583Data(String resultString, boolean isBaseData, String MerId) {
		this.resultString = resultString;
		this.isBaseData = isBaseData;
		// Headers are decoded only for base data at least six characters long; otherwise bitmap
		// stays null and getBitmapVaildIndex returns an empty list.
		if (this.isBaseData && !TextUtils.isEmpty(this.resultString)	&& this.resultString.length() >= 6) {
			resultLength = Integer.parseInt(this.resultString.substring(0, 2),16);
			order = this.resultString.substring(2, 4);
			// Padded to 8 bits so that position i is key i (ISO8583SendModel sets key 0 as the
			// high bit), e.g. 0x60 gives "01100000": keys 1 and 2.
			bitmap = String.format("%8s", Integer.toBinaryString(Integer
					.parseInt(this.resultString.substring(4, 6), 16))).replace(' ', '0');
			this.hasReadLength = 6;
		}
		setModelByBitmap();
	}


	public ArrayList<Integer> getBitmapVaildIndex() {
		ArrayList<Integer> ts = new ArrayList<Integer>();
		if (bitmap == null) {
			return ts;
		}
		// Collects the position of every '1', jumping past each one found, e.g. "01100000" yields
		// [1, 2].
		for (int i = 0; i < bitmap.length(); i++) {
			
			int t = bitmap.indexOf("1", i);
			if (t != -1) {
				ts.add(t);
			}
			if(t>i){
				i=t;
			}
		}	
		return ts;
	}
	
	protected  String subResultString(int length){
		// Advances the cursor, so fields must be read in bitmap order.
		String rstr=resultString.substring(hasReadLength, hasReadLength+length);
		hasReadLength+=length;
		return rstr;
	}
	
	protected int getTotalLength(){
		
		String str =subResultString(2);
		int te=0;
		// An unparsable length is logged and treated as 0, so that field reads as an empty string.
		try {
			te=Integer.parseInt(str,16);
		} catch (Exception e) {
			Log.i("-limd--","------getTotalLength------str-------------:"+str);
		}
		
		return te;
	}

	public abstract void  setModelByBitmap();
	
}
