package com.taldera.o2o.model.act;

/**
 * Reply of an event's page: the event, its time and place, and whether the user has signed up.
 */
public class Event_detailActModel extends BaseActModel {

	private String name;
	private String icon;
	private String event_begin_time;
	private String event_end_time;
	private String address;
	private String content;
	private int submit_count;
	private int is_submit;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getEvent_begin_time() {
		return event_begin_time;
	}

	public String getEvent_end_time() {
		return event_end_time;
	}

	public String getAddress() {
		return address;
	}

	public String getContent() {
		return content;
	}

	public int getSubmit_count() {
		return submit_count;
	}

	public int getIs_submit() {
		return is_submit;
	}
}
