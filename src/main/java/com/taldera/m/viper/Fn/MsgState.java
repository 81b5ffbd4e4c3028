/*
 * Message read status, where getValue gives each constant's integer code, 0, 1 or 2.
 */
package com.taldera.m.viper.Fn;

public enum MsgState {
	
	MSGSTATUS_NONE(0),
	MSGSTATUS_NOTREAD(1),
	MSGSTATUS_READED(2);

	private final int value;

	private MsgState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
