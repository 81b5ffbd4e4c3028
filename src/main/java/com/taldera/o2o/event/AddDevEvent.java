package com.taldera.o2o.event;

/**
 * Posted on the EventBus when a Wi-Fi device has been added (or adding ended), so that the
 * pairing screens still open can close.
 */
public class AddDevEvent {

	private final boolean addDev;

	public AddDevEvent(boolean addDev) {
		this.addDev = addDev;
	}

	public boolean isAddDev() {
		return addDev;
	}
}
