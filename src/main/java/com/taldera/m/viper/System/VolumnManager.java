/*
 * Gets and sets the "talk" volume, which is the music stream, through the application's
 * AudioManager service.
 */
package com.taldera.m.viper.System;

import android.media.AudioManager;

import com.taldera.o2o.app.ViperApplication;

public class VolumnManager {
	/**
	 * Flags 0 change the level silently with no volume UI; vol should lie between 0 and the
	 * stream's maximum.
	 */
	public static void setTalkVol(int vol) {
		((AudioManager)ViperApplication.getInstance().getSystemService(ViperApplication.getInstance().AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC,vol,0);
	}
	public static int getTalkVol() {
		return ((AudioManager)ViperApplication.getInstance().getSystemService(ViperApplication.getInstance().AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
	}
}
