package com.taldera.o2o.fragment;

import android.content.pm.PackageManager;

import com.taldera.o2o.utils.ToastUtils;
import com.taldera.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the login forms. The forms ask for permissions (phone state, storage, location) before
 * logging in; a refusal is told to the user, and results go on to PermissionUtils so that
 * @AfterPermissionGranted methods of the form run.
 */
public class LoginBaseFragment extends BaseFragment {

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				denied.add(permissions[i]);
			}
		}
		if (!denied.isEmpty()) {
			ToastUtils.show(PermissionUtils.notifyMessage(denied));
		}
		PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}
}
