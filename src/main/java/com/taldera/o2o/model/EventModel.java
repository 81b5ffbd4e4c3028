package com.taldera.o2o.model;

/**
 * An event of the list and recommendation pages.
 */
public class EventModel {

	private int id;
	private String name;
	private String icon;
	private String sheng_time_format;
	private int submit_count;
	private double distance;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getSheng_time_format() {
		return sheng_time_format;
	}

	public String getSubmit_countFormat() {
		return submit_count + "人报名";
	}
	public String getDistanceFormat() {
		return ModelFormat.formatDistance(distance);
	}
}
