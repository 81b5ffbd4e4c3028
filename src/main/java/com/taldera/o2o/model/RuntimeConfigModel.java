package com.taldera.o2o.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.dao.SettingModelDao;

/**
 * What the app may do right now, worked out from the stored SettingModel and the current network.
 */
public class RuntimeConfigModel {

	private boolean isCanLoadImage = true;
	private boolean isCanPushMessage = true;

	/**
	 * Images load unless the settings forbid it on a mobile network and the active network is a
	 * mobile one.
	 */
	public void updateIsCanLoadImage() {
		SettingModel setting = SettingModelDao.queryModel();
		if (setting == null || setting.getCanLoadImageFromMobileNet() == 1) {
			isCanLoadImage = true;
		} else {
			isCanLoadImage = !isMobileNetwork();
		}
	}

	public void updateIsCanPushMessage() {
		SettingModel setting = SettingModelDao.queryModel();
		isCanPushMessage = setting == null || setting.getCanPushMessage() == 1;
	}

	private boolean isMobileNetwork() {
		try {
			ConnectivityManager cm = (ConnectivityManager) ViperApplication.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
		} catch (Exception e) {
			return false;
		}
	}
}
