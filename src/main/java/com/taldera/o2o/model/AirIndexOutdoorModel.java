package com.taldera.o2o.model;

import java.io.Serializable;

/**
 * Outdoor part of an air index record.
 */
public class AirIndexOutdoorModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
