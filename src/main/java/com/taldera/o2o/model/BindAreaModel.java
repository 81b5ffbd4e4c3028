package com.taldera.o2o.model;

import java.io.Serializable;

/**
 * A house the user has bound: the area (xq / area_id), its business district (sq) and building,
 * unit, floor, room. id is the binding's own id.
 */
public class BindAreaModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String area_id;
	private String xq_id;
	private String name;
	private String xq;
	private String sq;
	private String building;
	private String unit;
	private String floor;
	private String room;
	private String is_default; //"1" for the default house

	public String getId() {
		return id;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getXq_id() {
		return xq_id;
	}

	public void setXq_id(String xq_id) {
		this.xq_id = xq_id;
	}

	public String getName() {
		return name;
	}

	public String getXq() {
		return xq;
	}

	public String getSq() {
		return sq;
	}

	public String getBuilding() {
		return building;
	}

	public String getUnit() {
		return unit;
	}

	public String getFloor() {
		return floor;
	}

	public String getRoom() {
		return room;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
}
