package com.taldera.o2o.fragment;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;

import com.taldera.m.viper.R;
import com.taldera.o2o.model.act.Deal_indexActModel;

/**
 * Base of the sections of the goods detail screen; setmDealModel hands in the goods detail and
 * rebinds the section. The current and original price shown at the top of the screen (views
 * tv_current_price and tv_original_price of the image/price section) are reachable for sections
 * that change the price, such as the attribute picker.
 */
public class TuanDetailBaseFragment extends BaseFragment {

	private static final String TAG = "TuanDetailBaseFragment";

	protected Deal_indexActModel mDealModel;

	public void setmDealModel(Deal_indexActModel dealModel) {
		mDealModel = dealModel;
		refreshData();
	}

	/** The current-price text of the screen (a detached view when the screen shows none). */
	public TextView getTextViewCurrentPrice() {
		return findScreenTextView(R.id.tv_current_price);
	}

	/** The original-price text of the screen (a detached view when the screen shows none). */
	public TextView getTextViewOriginalPrice() {
		return findScreenTextView(R.id.tv_original_price);
	}

	private TextView findScreenTextView(int id) {
		Activity activity = getActivity();
		TextView textView = activity == null ? null : (TextView) activity.findViewById(id);
		if (textView == null) {
			Log.w(TAG, "no price view " + id + " on the screen");
			textView = new TextView(activity != null ? activity : mActivity);
		}
		return textView;
	}
}
