/*
 * Static helpers decide whether a user is logged in by checking the local user held by
 * ViperApplication, and can send the user to the login screen when there is none. The guest flag
 * and rights settings are stored through O2oConfig. Rights keys are built from the current user's
 * mobile number and the area id from AppRuntimeWorker, so each user and area pair keeps its own
 * value. Rights memo, list and show flag live in static fields shared across the process.
 */
package com.taldera.o2o.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taldera.o2o.activity.LoginActivity;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.utils.LogUtil;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.unlock.mode.RightsRecord;
import com.sunday.eventbus.SDEventManager;

import java.util.ArrayList;

public class AppHelper {
	private static final String TAG = "AppHelper";

	public final static String guestName = "guest_user";
	public final static String guestPwd = "GUEST_PASSWORD_PLACEHOLDER";

	private static ArrayList<RightsRecord> getRightsList = new ArrayList<>();
	private static String getRightsMemo;

	//判断是否已经登录
	public static boolean isLogin() {
		return isLogin(null);
	}

	//判断是否已经登录
	public static boolean isLogin(Context context) {
		LogUtil.ee("IMUitls", "3");
		if(getLocalUser()==null){
			LogUtil.ee("IMUitls", "4");
			if(context != null){
				LogUtil.ee("IMUitls", "5");
				LogUtil.ee(TAG);
				LoginActivity.startActivity(context);
			}
			return false;
		}
		return true;
	}

	//判断是否已经登录
	public static boolean isLoginX(Context context) {
		LogUtil.ee("IMUitls", "3");
		if(getLocalUser()==null){
			LogUtil.ee("IMUitls", "4");
			if(context != null){
				LogUtil.ee("IMUitls", "5");
				LogUtil.ee(TAG);
				Intent intent = new Intent(context, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ViperApplication.getApplication().clearAppsLocalUserModel();
				SDEventManager.post(EnumEventTag.EXIT_APP.ordinal());
				context.startActivity(intent);
			}
			return false;
		}
		return true;
	}


	//获取当前用户
	public static LocalUserModel getLocalUser() {
        return ViperApplication.getApplication().getmLocalUser();
    }

	public static void setGuest(boolean isGuest) {
		O2oConfig.setGuest(isGuest);
	}

	/**
	 * Guest status counts only while a user is logged in; with no local user this returns false
	 * whatever O2oConfig holds.
	 */
	public static boolean isGuest() {
		if (isLogin()) {
            return O2oConfig.isGuest();
        } else {
            return false;
        }
	}

	private static boolean isShowRights;

	public static boolean isShowRights() {
		return isShowRights;
	}

	public static void setShowRights(boolean showRights) {
		isShowRights = showRights;
	}

	/**
	 * The key is mobile + "_" + area id. For example, mobile 12345 and area 5 give "12345_5". With
	 * no user or an empty mobile the key starts with "_", such as "_5".
	 */
	public static int getGetRightsResultForSp() {
		String prefix = getLocalUser() != null ? getLocalUser().getUser_mobile() : "";
		prefix = TextUtils.isEmpty(prefix) ? "" : prefix;

		String area = AppRuntimeWorker.getArea_id() + "";

		int result = O2oConfig.getRightsResult(prefix + "_" + area);
		return result;
	}

	public static void setGetRightsResultForSp(int mResult) {
		String prefix = getLocalUser() != null ? getLocalUser().getUser_mobile() : "";
		prefix = TextUtils.isEmpty(prefix) ? "" : prefix;

		String area = AppRuntimeWorker.getArea_id() + "";
		O2oConfig.setRightsResult(prefix + "_" + area, mResult);
	}

	public static void setRightsDeclare(boolean b) {
		String prefix = getLocalUser() != null ? getLocalUser().getUser_mobile() : "";
		prefix = TextUtils.isEmpty(prefix) ? "" : prefix;

		String area = AppRuntimeWorker.getArea_id() + "";
		// This key joins mobile and area with "-", so it differs from the "_" keys used for the
		// rights result.
		String key = prefix + "-" + area;
		LogUtil.e("key:" + key + ",isDeclare:" + b);
		O2oConfig.setRightsDeclare(key, b);
	}

	public static boolean getRightsDeclare(boolean b) {
		return true;
	}

	public static void setGetRightsMemo(String mMemo) {
		AppHelper.getRightsMemo = mMemo;
	}

	public static void setGetRightsList(ArrayList<RightsRecord> mList) {
		AppHelper.getRightsList = mList;
	}
}
