package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldera.library.utils.SDPackageUtil;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.o2o.customview.SDSimpleSetItem;
import com.taldera.o2o.utils.ViewInject;

import java.io.File;

/**
 * "More" page of the account tab: shows the app version and clears the app's cache files.
 */
public class MoreFragment extends BaseFragment {

	@ViewInject(id = R.id.frag_more_ssi_version)
	private SDSimpleSetItem mSsiVersion;

	@ViewInject(id = R.id.frag_more_ssi_clear_cache)
	private SDSimpleSetItem mSsiClearCache;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.frag_more);
	}

	@Override
	protected void init() {
		mSsiVersion.setTextTitle("当前版本");
		mSsiVersion.setTextTip(String.valueOf(SDPackageUtil.getCurrentPackageInfo().versionName));
		mSsiClearCache.setTextTitle("清除缓存");
		showCacheSize();
		mSsiClearCache.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mSsiClearCache) {
			deleteFiles(getActivity().getCacheDir());
			showCacheSize();
			SDToast.showToast("缓存已清除");
		}
	}

	private void showCacheSize() {
		long size = sizeOf(getActivity().getCacheDir());
		mSsiClearCache.setTextTip(size / 1024 + "KB");
	}

	private static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += sizeOf(f);
			}
		}
		return size;
	}

	private static void deleteFiles(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteFiles(f);
			}
			f.delete();
		}
	}
}
