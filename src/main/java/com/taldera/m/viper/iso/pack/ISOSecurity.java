/*
 * Parses a reply as base data: the inherited constructor decodes the header and calls
 * setModelByBitmap, which stores each field, under its bitmap position, in a result model.
 */
package com.taldera.m.viper.iso.pack;

import com.taldera.m.viper.iso.entity.ISO8583BaseResultModel;

import java.util.ArrayList;

public class ISOSecurity extends ISO8583Data {

	private ISO8583BaseResultModel model;

	public ISOSecurity(String resultString) {
		super(resultString, true, null);
	}

	@Override
	public void setModelByBitmap() {
		// Created here because this runs inside the superclass constructor.
		if (model == null) {
			model = new ISO8583BaseResultModel();
		}
		ArrayList<Integer> bitlist = getBitmapVaildIndex();
		for (int i : bitlist) {
			int length =getTotalLength();
			model.getContent().put(i, subResultString(length));
		}
	}

	public ISO8583BaseResultModel getModel() {
		return model;
	}

	
}
