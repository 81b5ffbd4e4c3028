package com.taldera.o2o.model;

/**
 * An area of the area picker: id, name, city (cname), business districts and the sort letter.
 */
public class InitActArealistModel {

	private int id;
	private String name;
	private String cname;
	private String sq;
	private String sq2;
	private String sortLetters;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCname() {
		return cname;
	}

	public String getSq() {
		return sq;
	}

	public String getSq2() {
		return sq2;
	}

	public String getSortLetters() {
		return sortLetters;
	}
}
