package com.taldera.background;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.taldera.TestApp;
import com.taldera.TestServers;
import com.taldera.m.viper.Fn.LogActionList.FnCpLogActionList;
import com.taldera.m.viper.System.StartScRoot;
import com.taldera.o2o.app.ViperApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A network change (the manifest's CdiNetBcNetState) uploads the action log (115); acknowledged rows go. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class NetChangeUploadTest {

	@Test
	public void networkChangeUploadsActionLog() {
		ViperApplication app = ViperApplication.getInstance();
		if (app.getContentResolver().acquireContentProviderClient(FnCpLogActionList.AUTHORITY) == null)
			Robolectric.setupContentProvider(FnCpLogActionList.class, FnCpLogActionList.AUTHORITY);
		Robolectric.buildService(StartScRoot.class).create(); // the lock-server channel, as BlueMainActivity binds it
		app.getFnAccess().insertActionRecord("开锁", "成功 net");
		assertFalse("nothing uploads before the change", TestServers.waitFor(1500, () -> rows() == 0));

		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue("log uploaded and acknowledged", TestServers.waitFor(15000, () -> rows() == 0));
	}

	private static int rows() {
		Cursor c = ViperApplication.getInstance().getContentResolver().query(FnCpLogActionList.URI, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}
}
