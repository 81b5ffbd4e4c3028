/*
 * Base fragment that keeps the host activity from onAttach and stays registered with the default
 * EventBus from attach until onDestroy. Its four event handlers are empty, so subclasses override
 * only the ones they need. Small helpers start an activity, parse JSON with Gson and set TextView
 * text.
 */
package com.taldera.o2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sunday.eventbus.SDBaseEvent;
import com.sunday.eventbus.SDEventObserver;

import de.greenrobot.event.EventBus;

public class MCBaseFragment extends Fragment implements SDEventObserver {
	protected Activity activity;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			// if register fails, this fragment will not receive any event
		}
	}

	/**
	 * This uses the activity field, so it works only after onAttach has run.
	 */
	protected <T> void go2activity(Class<T> clazz) {
		Intent intent = new Intent();
		intent.setClass(activity, clazz);
		this.activity.startActivity(intent);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here, rather than in onStop, means stopped fragments still receive events.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onEvent(SDBaseEvent eventBase) {
	}

	@Override
	public void onEventMainThread(SDBaseEvent eventBase) {
	}

	@Override
	public void onEventBackgroundThread(SDBaseEvent eventBase) {
	}

	@Override
	public void onEventAsync(SDBaseEvent eventBase) {
	}

	/**
	 * json string to T
	 * 
	 * @param desData json string
	 * @param clazz target class
	 * @return parsed object
	 */
	protected <T> T json2Class(String desData, Class<T> clazz) {
		return new Gson().fromJson(desData, clazz);
	}

	/**
	 * Returns true only when non-empty text was set. A null view returns false, and null or empty
	 * text clears the view and also returns false.
	 */
	protected boolean setTextViewText(TextView textView, String str) {

		if (textView == null) {
			return false;
		}
		if (TextUtils.isEmpty(str)) {
			textView.setText("");
			return false;
		}
		textView.setText(str);
		return true;

	}
}
