package com.taldera.library.utils;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.taldera.library.SDLibrary;

/**
 * Facts about the running app's own package.
 */
public class SDPackageUtil
{
	/**
	 * The app's package info, or null when the package manager does not know it.
	 */
	public static PackageInfo getCurrentPackageInfo()
	{
		Application app = SDLibrary.getInstance().getApplication();
		try
		{
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * Starts the app's launcher activity in a new task, or brings the task to the front if it
	 * runs.
	 */
	public static void startCurrentApp()
	{
		Application app = SDLibrary.getInstance().getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (intent == null)
		{
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		app.startActivity(intent);
	}
}
