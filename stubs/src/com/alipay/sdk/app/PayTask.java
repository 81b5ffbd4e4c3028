/*
 * Stand-in for the Alipay payment SDK's PayTask (com.alipay.sdk.app), a payment service the shop's
 * pay screen hands an order to: it takes no money and answers every order as not paid
 * (resultStatus "6001", memo "未支付"). It reports what it was asked: each order string is logged
 * and kept (getAskedOrders) so that a run or test can see what would have been paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTask
{
	private static final String TAG = "PayTask(stand-in)";
	private static final List<String> ASKED = new ArrayList<String>();

	private final Activity mActivity;

	public PayTask(Activity activity)
	{
		mActivity = activity;
	}

	/** Answers the order as not paid: resultStatus "6001", memo "未支付", result "". */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading)
	{
		synchronized (ASKED)
		{
			ASKED.add(orderInfo);
		}
		Log.i(TAG, "asked to pay (" + (mActivity == null ? "no activity" : mActivity.getClass().getSimpleName())
				+ "): " + orderInfo);
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("memo", "未支付");
		result.put("result", "");
		return result;
	}

	/** The order strings asked so far, oldest first. */
	public static List<String> getAskedOrders()
	{
		synchronized (ASKED)
		{
			return new ArrayList<String>(ASKED);
		}
	}
}
