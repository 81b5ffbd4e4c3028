package com.taldera.library;

import android.app.Application;

import com.bumptech.glide.request.target.ViewTarget;
import com.taldera.m.viper.R;

import com.taldera.library.common.SDActivityManager;
import com.taldera.library.config.SDLibraryConfig;

/**
 * Entry point of the toolkit: holds the application and the look configuration that the toolkit
 * views read.
 */
public class SDLibrary
{
	private static SDLibrary mInstance;

	private Application mApplication;
	private SDLibraryConfig mConfig = new SDLibraryConfig();

	private SDLibrary()
	{
	}

	public static synchronized SDLibrary getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new SDLibrary();
		}
		return mInstance;
	}

	/**
	 * Keeps the application and starts tracking its activities, so dialogs opened without an
	 * activity find the one on screen.
	 */
	public void init(Application application)
	{
		if (application == null || application == mApplication)
		{
			return;
		}
		this.mApplication = application;
		SDActivityManager.getInstance().register(application);
		try
		{
			// Glide keeps its request under an id of its own, so views whose plain tag holds a
			// model (the photo tiles of the upload forms) can still load images.
			ViewTarget.setTagId(R.id.sd_library_glide_tag);
		} catch (IllegalArgumentException e)
		{
			// set before in this process
		}
	}

	public void initConfig(SDLibraryConfig config)
	{
		if (config != null)
		{
			this.mConfig = config;
		}
	}

	public Application getApplication()
	{
		return mApplication;
	}

	public SDLibraryConfig getmConfig()
	{
		return mConfig;
	}
}
