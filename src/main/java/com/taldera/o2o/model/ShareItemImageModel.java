package com.taldera.o2o.model;

/**
 * A picture of a share; type sharegoods/sharetuan marks a linked goods, with its name and price.
 */
public class ShareItemImageModel {

	private String img;
	private String type;
	private int img_width;
	private int img_height;
	private String price_format;
	private String data_name;

	public String getImg() {
		return img;
	}

	public String getType() {
		return type;
	}

	public int getImg_width() {
		return img_width;
	}

	public int getImg_height() {
		return img_height;
	}

	public String getPrice_format() {
		return price_format;
	}

	public String getData_name() {
		return data_name;
	}
}
