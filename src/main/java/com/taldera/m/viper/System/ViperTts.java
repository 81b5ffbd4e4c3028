/*
 * Wraps Android TextToSpeech. The constructor creates the engine only when the application's
 * voice-hint setting is on, and init creates it on demand. speak returns false while no engine
 * exists, and shutdown releases the engine so init can build a new one.
 */
package com.taldera.m.viper.System;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.taldera.o2o.app.ViperApplication;

public class ViperTts {
	private Context mContext;
	private TextToSpeech tts;
	public boolean speak(String s) {
		if(tts != null) {
			// QUEUE_FLUSH drops any utterance still queued or playing; true means only that the
			// text reached the engine.
			tts.speak(s, TextToSpeech.QUEUE_FLUSH, null);
			return true;
		}
		return false;
	}
	
	
	public boolean speak(int sid) {
		return speak(mContext.getResources().getString(sid));
	}
	
	public void  shutdown() {
		if(tts != null) {
			tts.shutdown();
			tts = null;
		}
	}
	
	public void init() {
		if(tts == null) {
			tts = new TextToSpeech(mContext,(TextToSpeech.OnInitListener) null);
		}
	}
	
	public ViperTts(Context ctx) {
		mContext = ctx;
		if(ViperApplication.getInstance().getFnSet().getVoiceHint() && tts == null) {
			tts = new TextToSpeech(ctx, (TextToSpeech.OnInitListener) null);
		}
	}
}
