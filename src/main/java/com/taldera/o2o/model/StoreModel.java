package com.taldera.o2o.model;

/**
 * A store of the lists.
 */
public class StoreModel {

	private int id;
	private String name;
	private String address;
	private String tel;
	private String preview;
	private double distance;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

	public String getPreview() {
		return preview;
	}

	public String getDistanceFormat() {
		return ModelFormat.formatDistance(distance);
	}
}
