package com.taldera.o2o.app;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's live screens in start order. BaseActivity adds itself when created, marks itself
 * current when resumed and removes itself when destroyed.
 */
public class ActivityManager {

	private static final ActivityManager INSTANCE = new ActivityManager();

	private final List<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();
	private WeakReference<Activity> mCurrent;

	private ActivityManager() {
	}

	public static ActivityManager getInstance() {
		return INSTANCE;
	}

	public synchronized void addActivity(Activity activity) {
		if (activity == null || indexOf(activity) >= 0) {
			return;
		}
		mActivities.add(new WeakReference<Activity>(activity));
	}

	/** Marks activity as the one on screen (called from onResume). */
	public synchronized void setCurrentActivity(Activity activity) {
		addActivity(activity);
		mCurrent = new WeakReference<Activity>(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		int index = indexOf(activity);
		if (index >= 0) {
			mActivities.remove(index);
		}
		if (mCurrent != null && mCurrent.get() == activity) {
			mCurrent = null;
		}
	}

	/**
	 * The screen on top: the last resumed one while it is alive, else the newest one that is not
	 * finishing; null when there is none.
	 */
	public synchronized Activity currentActivity() {
		Activity current = mCurrent == null ? null : mCurrent.get();
		if (current != null && !current.isFinishing()) {
			return current;
		}
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			Activity activity = mActivities.get(i).get();
			if (activity != null && !activity.isFinishing()) {
				return activity;
			}
		}
		return null;
	}

	private int indexOf(Activity activity) {
		Iterator<WeakReference<Activity>> it = mActivities.iterator();
		while (it.hasNext()) {
			if (it.next().get() == null) {
				it.remove();
			}
		}
		for (int i = 0; i < mActivities.size(); i++) {
			if (mActivities.get(i).get() == activity) {
				return i;
			}
		}
		return -1;
	}
}
