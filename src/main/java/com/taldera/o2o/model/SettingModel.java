package com.taldera.o2o.model;

/**
 * The user's app settings (stored by SettingModelDao). A new model holds the defaults: images are
 * loaded on mobile networks too, and push messages are shown.
 */
public class SettingModel {

	/** 1: load images also on a mobile network, 0: only on Wi-Fi. */
	private int canLoadImageFromMobileNet = 1;
	/** 1: show push messages, 0: don't. */
	private int canPushMessage = 1;

	public int getCanLoadImageFromMobileNet() {
		return canLoadImageFromMobileNet;
	}

	public int getCanPushMessage() {
		return canPushMessage;
	}
}
