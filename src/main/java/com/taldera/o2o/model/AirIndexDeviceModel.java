package com.taldera.o2o.model;

import java.io.Serializable;

/**
 * Device part of an air index record.
 */
public class AirIndexDeviceModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
