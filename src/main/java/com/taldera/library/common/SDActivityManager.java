package com.taldera.library.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities of the app in start order. Once registered with the application it
 * follows their lifecycle by itself; addActivity puts one in explicitly.
 */
public class SDActivityManager
{
	private static SDActivityManager mInstance;

	private final List<Activity> mListActivity = new ArrayList<Activity>();
	private Activity mResumedActivity;
	private Application mApplication;

	private SDActivityManager()
	{
	}

	public static synchronized SDActivityManager getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new SDActivityManager();
		}
		return mInstance;
	}

	/**
	 * Follows every activity of the application from creation to destruction. A second call with
	 * the same application does nothing.
	 */
	public synchronized void register(Application application)
	{
		if (application == null || application == mApplication)
		{
			return;
		}
		mApplication = application;
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
		{
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState)
			{
				addActivity(activity);
			}

			@Override
			public void onActivityStarted(Activity activity)
			{
			}

			@Override
			public void onActivityResumed(Activity activity)
			{
				synchronized (SDActivityManager.this)
				{
					mResumedActivity = activity;
				}
				addActivity(activity);
			}

			@Override
			public void onActivityPaused(Activity activity)
			{
			}

			@Override
			public void onActivityStopped(Activity activity)
			{
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState)
			{
			}

			@Override
			public void onActivityDestroyed(Activity activity)
			{
				removeActivity(activity);
			}
		});
	}

	/**
	 * Adds the activity once; adding it again keeps its place.
	 */
	public synchronized void addActivity(Activity activity)
	{
		if (activity != null && !mListActivity.contains(activity))
		{
			mListActivity.add(activity);
		}
	}

	public synchronized void removeActivity(Activity activity)
	{
		if (activity != null)
		{
			mListActivity.remove(activity);
			if (mResumedActivity == activity)
			{
				mResumedActivity = null;
			}
		}
	}

	/**
	 * The activity most likely on screen: the last resumed one while it is alive, otherwise the
	 * newest one that is not finishing. Null when there is none.
	 */
	public synchronized Activity getLastActivity()
	{
		if (mResumedActivity != null && !mResumedActivity.isFinishing()
				&& mListActivity.contains(mResumedActivity))
		{
			return mResumedActivity;
		}
		for (int i = mListActivity.size() - 1; i >= 0; i--)
		{
			Activity activity = mListActivity.get(i);
			if (!activity.isFinishing())
			{
				return activity;
			}
		}
		return null;
	}
}
