package com.taldera.o2o.model;

/**
 * A coupon of the lists. youhui_type "0" a cash coupon; tag 3 used; confirm_time > 0 used already.
 */
public class YouhuiModel {

	private int id;
	private String name;
	private String icon;
	private String location_name;
	private String youhui_type;
	private String youhui_value;
	private String limit_use;
	private String begin_time;
	private long confirm_time;
	private int down_count;
	private String list_brief;
	private int tag;
	private boolean is_receive;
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

	public String getLocation_name() {
		return location_name;
	}

	public String getYouhui_type() {
		return youhui_type;
	}

	public String getYouhui_value() {
		return youhui_value;
	}

	public String getLimit_use() {
		return limit_use;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public long getConfirm_time() {
		return confirm_time;
	}

	public int getDown_count() {
		return down_count;
	}

	public String getList_brief() {
		return list_brief;
	}

	public int getTag() {
		return tag;
	}

	public boolean isIs_receive() {
		return is_receive;
	}

	public String getDistanceFormat() {
		return ModelFormat.formatDistance(distance);
	}
}
