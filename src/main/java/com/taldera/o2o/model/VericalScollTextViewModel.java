package com.taldera.o2o.model;

/**
 * A line of the scrolling tips.
 */
public class VericalScollTextViewModel {

	private int id;
	private String name;

	public String getName() {
		return name;
	}

	public VericalScollTextViewModel(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
