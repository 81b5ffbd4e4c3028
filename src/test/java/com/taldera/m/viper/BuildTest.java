package com.taldera.m.viper;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources that aapt made are the ones the app's hand-written R classes point at. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildTest
{
	@Test
	public void fixedIdsResolveToTheAppsStrings()
	{
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(R.string.app_name, me.welvelor.sdk.R.string.app_name);
		assertEquals(app.getString(R.string.app_name), app.getString(me.welvelor.hekrconfig.R.string.app_name));
	}
}
