/*
 * Plain data holder for one pushed message, with setters and getters for every field. It stores
 * the title, summary, area, door, chat-room, type and message IDs, push time and alarm data. It
 * also keeps a local integer _id and a showed flag. It can be filled field by field after the
 * no-argument constructor, or set up at once by the ten-argument constructor.
 */
package com.taldera.o2o.model;

public class MessageModel {
	
	private static final long serialVersionUID = 2L;
	/**
	 * Neither constructor sets this, so it stays 0 until set_id is called.
	 */
	private int _id;
	private String title;
	private String summary;
	private String xq_id;
	private String area_id;
	private String door_code;
	private String chat_room;
	private String type;
	private String msg_id;
	private String push_time;
	private String alarm_data;
	/**
	 * Starts false in both constructors and changes only through setShowed.
	 */
	private boolean showed = false;
	

	public String getXq_id() {
		return xq_id;
	}

	public void setXq_id(String xq_id) {
		this.xq_id = xq_id;
	}
	public MessageModel() {

	}

	public boolean isShowed() {
		return showed;
	}

	public void setShowed(boolean showed) {
		this.showed = showed;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getDoor_code() {
		return door_code;
	}

	public void setDoor_code(String door_code) {
		this.door_code = door_code;
	}

	public String getChat_room() {
		return chat_room;
	}

	public void setChat_room(String chat_room) {
		this.chat_room = chat_room;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getPush_time() {
		return push_time;
	}

	public void setPush_time(String push_time) {
		this.push_time = push_time;
	}

	public String getAlarm_data() {
		return alarm_data;
	}

	public void setAlarm_data(String alarm_data) {
		this.alarm_data = alarm_data;
	}

	/**
	 * Sets every text field in parameter order. _id stays 0 and showed stays false.
	 */
	public MessageModel(String title, String summary, String xq_id,
			String area_id, String door_code, String chat_room, String type,
			String msg_id, String push_time, String alarm_data) {
		super();
		this.title = title;
		this.summary = summary;
		this.xq_id = xq_id;
		this.area_id = area_id;
		this.door_code = door_code;
		this.chat_room = chat_room;
		this.type = type;
		this.msg_id = msg_id;
		this.push_time = push_time;
		this.alarm_data = alarm_data;
	}

}
