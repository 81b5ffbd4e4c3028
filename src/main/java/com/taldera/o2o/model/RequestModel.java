package com.taldera.o2o.model;

import android.text.TextUtils;

import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.config.O2oConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameters of one o2o server request. InterfaceServer turns the data map (ctl, act and every
 * put value) into JSON, Base64 and URL-encodes it as requestData; files go as multipart parts.
 */
public class RequestModel {

	public static final String KEY_CTL = "ctl";
	public static final String KEY_ACT = "act";
	public static final String KEY_SESS_ID = "sess_id";
	public static final String KEY_UID = "uid";
	public static final String KEY_USER_MOBILE = "user_mobile";
	public static final String KEY_USER_PWD = "user_pwd";

	private Map<String, Object> mData;
	private Map<String, File> mDataFile = new HashMap<String, File>();
	private List<MultiFile> mMultiFile = new ArrayList<MultiFile>();
	/** Kept for callers that turn these off; the transport itself does not act on them. */
	private boolean mIsNeedCheckLoginState = true;
	private boolean mIsNeedShowErrorTip = true;

	/**
	 * A request to the o2o server: it carries the stored session id (sess_id) when there is one.
	 */
	public RequestModel() {
		this(false);
	}

	/**
	 * @param isPlain true for a bare request to another host: it holds only what the caller puts
	 *                (no session id) and has no data map at all until the first put, so a plain
	 *                request with nothing put sends no parameters.
	 */
	public RequestModel(boolean isPlain) {
		if (!isPlain) {
			mData = new HashMap<String, Object>();
			String sessId = O2oConfig.getSessionId();
			if (!TextUtils.isEmpty(sessId)) {
				mData.put(KEY_SESS_ID, sessId);
			}
		}
	}

	public void putCtl(String ctl) {
		put(KEY_CTL, ctl);
	}

	public void putAct(String act) {
		put(KEY_ACT, act);
	}

	public void put(String key, Object value) {
		if (mData == null) {
			mData = new HashMap<String, Object>();
		}
		mData.put(key, value);
	}

	/**
	 * Adds the signed-in user (id, mobile, password) so the server knows who asks. Nothing is
	 * added when no user is signed in.
	 */
	public void putUser() {
		LocalUserModel user = AppHelper.getLocalUser();
		if (user != null) {
			if (mData == null || !mData.containsKey(KEY_UID)) // a uid put before names the user asked about
				put(KEY_UID, user.getUser_id());
			put(KEY_USER_MOBILE, user.getUser_mobile());
			put(KEY_USER_PWD, user.getUser_pwd());
		}
	}

	/**
	 * Files put under the same key (e.g. "file[]") are all sent, in the order put.
	 */
	public void putMultiFile(String key, File file) {
		if (file != null) {
			mMultiFile.add(new MultiFile(key, file));
		}
	}

	public Map<String, Object> getmData() {
		return mData;
	}

	public Map<String, File> getmDataFile() {
		return mDataFile;
	}

	public List<MultiFile> getmMultiFile() {
		return mMultiFile;
	}

	public void setmIsNeedCheckLoginState(boolean mIsNeedCheckLoginState) {
		this.mIsNeedCheckLoginState = mIsNeedCheckLoginState;
	}

	public void setmIsNeedShowErrorTip(boolean mIsNeedShowErrorTip) {
		this.mIsNeedShowErrorTip = mIsNeedShowErrorTip;
	}

	public static class MultiFile {
		private final String key;
		private final File file;

		public MultiFile(String key, File file) {
			this.key = key;
			this.file = file;
		}

		public String getKey() {
			return key;
		}

		public File getFile() {
			return file;
		}
	}
}
