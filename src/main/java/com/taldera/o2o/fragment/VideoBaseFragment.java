/*
 * Remembers the last chosen video position separately for each area. On resume it is read from
 * O2oConfig under the current area's name, videoItemOnclick updates it, and on pause it is written
 * back.
 */
package com.taldera.o2o.fragment;

import android.util.Log;

import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.work.AppRuntimeWorker;

public class VideoBaseFragment extends BaseFragment {
	private static final String TAG = "VideoBaseFragment";

	protected int lastVideoSelectIndex = 0;

	@Override
	public void onResume() {
		// Loaded before super.onResume so the restored index is already in place during the base
		// class's resume. With no current area, the field keeps its previous value and onPause
		// does not save it.
		BindAreaModel area = AppRuntimeWorker.getCurrentAreaModel();

		if (area != null) {
			lastVideoSelectIndex = O2oConfig.getLastVideoSelectIndex(area
					.getName());
		}

		Log.i(TAG, "onResume lastVideoSelectIndex:" + lastVideoSelectIndex);

		super.onResume();
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause lastVideoSelectIndex:" + lastVideoSelectIndex);
		BindAreaModel area = AppRuntimeWorker.getCurrentAreaModel();

		if (area != null) {
			O2oConfig.setLastVideoSelectIndex(area.getName(),
					lastVideoSelectIndex);
		}

		super.onPause();
	}

	public void videoItemOnclick(int position) {
		// Only kept in memory here; it reaches O2oConfig at the next onPause.
		lastVideoSelectIndex = position;
		Log.i(TAG, "videoItemOnclick lastVideoSelectIndex:"
				+ lastVideoSelectIndex);
	}

}
