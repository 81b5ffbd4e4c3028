package com.taldera.o2o.model;

import android.text.TextUtils;

import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.model.act.User_dologinActModel;
import com.taldera.o2o.work.AppRuntimeWorker;

/**
 * The signed-in user as kept on the device (LocalUserModelDao, through
 * ViperApplication.setmLocalUser).
 */
public class LocalUserModel {

	private String user_id;
	private String user_name;
	private String user_pwd;
	private String user_mobile;
	private String user_email;
	/** Unit address used in BLE open frames (set by the home door page). */
	private String user_unit;
	/** 0 a real user, 1 a temporary one. */
	private int is_tmp;
	/** Whether this user is already bound at the push service. */
	private boolean aliBind;

	/**
	 * Turns a successful login reply into the local user and makes it current.
	 *
	 * @param actModel           the reply of user/dologin, dophlogin, dophbind or uc_account/save
	 * @param isNotifyAreaChange post AREA_CHANGE when the reply's bound areas are stored
	 * @param isClearUnlockCache drop the in-memory door data of the previous user
	 * @param isSetCurrent       make the new user current (and store it); false only builds it
	 * @return the new local user, or null for a null reply
	 */
	public static LocalUserModel dealLoginSuccess(User_dologinActModel actModel, boolean isNotifyAreaChange,
			boolean isClearUnlockCache, boolean isSetCurrent) {
		if (actModel == null) {
			return null;
		}
		LocalUserModel old = ViperApplication.getApplication().getmLocalUser();

		LocalUserModel user = new LocalUserModel();
		user.setUser_id(String.valueOf(actModel.getId()));
		user.setUser_name(actModel.getUser_name());
		user.setUser_pwd(actModel.getUser_pwd());
		user.setUser_mobile(actModel.getMobile());
		user.setUser_email(actModel.getEmail());
		user.setIs_tmp(actModel.getIs_tmp());
		user.setAliBind(actModel.isBindAli());

		// A reply for the same user (e.g. after editing the profile) may leave out what only the
		// device knows: the password, the unit and the push binding are then kept.
		if (old != null && TextUtils.equals(old.getUser_id(), user.getUser_id())) {
			if (TextUtils.isEmpty(user.getUser_pwd())) {
				user.setUser_pwd(old.getUser_pwd());
			}
			if (TextUtils.isEmpty(user.getUser_mobile())) {
				user.setUser_mobile(old.getUser_mobile());
			}
			user.setUser_unit(old.getUser_unit());
			user.setAliBind(user.isAliBind() || old.isAliBind());
		}

		if (isClearUnlockCache) {
			CommonHttpUtil.getInstance().clearCacheData();
		}

		if (isSetCurrent) {
			O2oConfig.setUserName(user.getUser_name());
			if (!TextUtils.isEmpty(user.getUser_email())) {
				O2oConfig.setUserEmail(user.getUser_email());
			}
			// The guest account (or a visitor-rights reply) marks the session as a guest one.
			AppHelper.setGuest(actModel.getIs_visitor() == 1
					|| TextUtils.equals(AppHelper.guestName, actModel.getUser_name()));
			ViperApplication.getApplication().setmLocalUser(user);
			if (actModel.getBindarea() != null) {
				AppRuntimeWorker.setBindArea(actModel.getBindarea(), isNotifyAreaChange);
			}
		}
		return user;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_pwd() {
		return user_pwd;
	}

	public void setUser_pwd(String user_pwd) {
		this.user_pwd = user_pwd;
	}

	public String getUser_mobile() {
		return user_mobile;
	}

	public void setUser_mobile(String user_mobile) {
		this.user_mobile = user_mobile;
	}

	public String getUser_email() {
		return user_email;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	public String getUser_unit() {
		return user_unit;
	}

	public void setUser_unit(String user_unit) {
		this.user_unit = user_unit;
	}

	public int getIs_tmp() {
		return is_tmp;
	}

	public void setIs_tmp(int is_tmp) {
		this.is_tmp = is_tmp;
	}

	public boolean isAliBind() {
		return aliBind;
	}

	public void setAliBind(boolean aliBind) {
		this.aliBind = aliBind;
	}
}
