/*
 * Static helpers that post requests through InterfaceServer and forward the outcome to a caller's
 * listener. Each method fills a RequestModel with a controller, optional action and parameters,
 * then builds a RequestCallBack that parses the JSON reply and passes the start, failure and
 * finish events through. Most success paths call the listener only when the parsed model exists
 * and its status is 1, so a status-0 reply reaches the listener as start and finish only. Methods
 * keyed by an id return with no request and no callback when the id is zero or negative. A null
 * listener is accepted everywhere.
 */
package com.taldera.o2o.common;

import com.taldera.library.dialog.SDDialogManager;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.dao.InitActModelDao;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.listener.BaseRequestListener;
import com.taldera.o2o.listener.NewRequestCartListener;
import com.taldera.o2o.listener.RequestBindDefaultAddressListener;
import com.taldera.o2o.listener.RequestCartListener;
import com.taldera.o2o.listener.RequestDeleteOrderListener;
import com.taldera.o2o.listener.RequestInitListener;
import com.taldera.o2o.listener.RequestScanResultListener;
import com.taldera.o2o.listener.RequestValidateCodeListener;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.model.act.Cart_indexActModel;
import com.taldera.o2o.model.act.Init_indexActModel;
import com.taldera.o2o.model.act.Mobile_qrcode_indexActModel;
import com.taldera.o2o.model.act.NewCart_indexActModel;
import com.taldera.o2o.model.act.Sms_send_sms_codeActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonInterface {
	// 更新购物车数目，空实现
	public static void updateCartNumber() {
	} 

	/**
	 * 获取购物车信息
	 */
	public static void requestCart(final RequestCartListener listener) {
		// No action is set, so the cart controller's default action is used; the login-state check
		// is turned off for this request.
		RequestModel model = new RequestModel();
		model.putCtl("cart");
		model.setmIsNeedCheckLoginState(false);
		model.putUser();

		RequestCallBack<String> handler = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onStart();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Cart_indexActModel model = JsonUtil.json2Object(
						responseInfo.result, Cart_indexActModel.class);
				// The global cart count is updated only on status 1 and before the listener runs,
				// so a listener reading O2oConfig already sees the new count.
				if (!SDInterfaceUtil.isActModelNull(model)) {
					if (model.getStatus() == 1) {
						// 更新全局购物车数目
						O2oConfig.setShopcartNumber(model.getCartNumber());
						if (listener != null) {
							listener.onSuccess(responseInfo.result, model);
						}
					}
				}
			}



			@Override
			public void onFailure(Exception error, String msg) {
				if (listener != null) {
					// The server's message is dropped here; the listener always receives an empty
					// string.
					listener.onFailure(error, "");
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onFinish();
				}
			}
		};

		InterfaceServer.getInstance().requestPost(model, handler);
	}



	/**
	 * 获取购物车信息 new 201512
	 */
	public static void requestCartNew(final NewRequestCartListener listener) {
		// Same flow as requestCart, but with the index_201512 action and NewCart_indexActModel. It
		// leaves the global cart count untouched.
		RequestModel model = new RequestModel();
		model.putCtl("cart");
		model.putAct("index_201512");
		model.setmIsNeedCheckLoginState(false);
		model.putUser();

		RequestCallBack<String> handler = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onStart();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				NewCart_indexActModel model = JsonUtil.json2Object(
						responseInfo.result, NewCart_indexActModel.class);
				if (!SDInterfaceUtil.isActModelNull(model)) {
					if (model.getStatus() == 1) {
						if (listener != null) {
							listener.onSuccess(responseInfo.result, model);
						}
					}
				}
			}



			@Override
			public void onFailure(Exception error, String msg) {
				if (listener != null) {
					listener.onFailure(error, "");
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onFinish();
				}
			}
		};

		InterfaceServer.getInstance().requestPost(model, handler);
	}

	/**
	 * 删除订单
	 */
	public static void requestDeleteOrder(int orderId,
			final BaseRequestListener<BaseActModel> listener) {
		// An id of 0 or below returns at once, so the listener gets no callback at all, not even
		// onStart or onFinish.
		if (orderId <= 0) {
			return;
		}
		RequestModel model = new RequestModel();
		model.putCtl("uc_order");
		model.putAct("cancel");
		model.put("id", orderId);
		model.putUser();

		RequestCallBack<String> handler = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onStart();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseActModel actModel = JsonUtil.json2Object(responseInfo.result,
						BaseActModel.class);
				if (!SDInterfaceUtil.isActModelNull(actModel)) {
					if (actModel.getStatus() == 1) {
						if (listener != null) {
							listener.onSuccess(responseInfo.result, actModel);
						}
					}
				}
			}



			@Override
			public void onFailure(Exception error, String msg) {
				if (listener != null) {
					listener.onFailure(error, "");
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onFinish();
				}
			}
		};

		InterfaceServer.getInstance().requestPost(model, handler);
	}

	/**
	 * Overload for RequestDeleteOrderListener: it sends the same uc_order/cancel request but
	 * reports failure with no exception or message.
	 */
	public static void requestDeleteOrder(int orderId,
			final RequestDeleteOrderListener listener) {
		if (orderId <= 0) {
			return;
		}
		RequestModel model = new RequestModel();
		model.putCtl("uc_order");
		model.putAct("cancel");
		model.put("id", orderId);
		model.putUser();

		RequestCallBack<String> handler = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onStart();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseActModel actModel = JsonUtil.json2Object(responseInfo.result,
						BaseActModel.class);
				if (!SDInterfaceUtil.isActModelNull(actModel)) {
					if (actModel.getStatus() == 1) {
						if (listener != null) {
							listener.onSuccess(responseInfo.result, actModel);
						}
					}
				}
			}



			@Override
			public void onFailure(Exception error, String msg) {
				if (listener != null) {
					listener.onFailure();
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onFinish();
				}
			}
		};

		InterfaceServer.getInstance().requestPost(model, handler);
	}

	/**
	 * 绑定默认地址
	 */
	public static void requestBindDefaultAddress(int addressId,
			final RequestBindDefaultAddressListener listener) {
		if (addressId <= 0) {
			return;
		}
		// Sends the address id to uc_address/set_default; the id guard above skips ids of 0 or
		// below.
		RequestModel model = new RequestModel();
		model.putCtl("uc_address");
		model.putAct("set_default");
		model.put("id", addressId);
		model.putUser();

		RequestCallBack<String> handler = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onStart();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				try {
					// Success is judged by the integer set_status in the raw JSON, not by a parsed
					// model. If that field is missing or not an integer, JSONException is only
					// printed, and the listener gets no success call.
					JSONObject jo = new JSONObject(responseInfo.result);
					int setStatus = jo.getInt("set_status");
					if (setStatus == 1) {
						if (listener != null) {
							listener.onSuccess(responseInfo.result);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


			@Override
			public void onFailure(Exception error, String msg) {
				if (listener != null) {
					listener.onFailure();
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onFinish();
				}
			}
		};

		InterfaceServer.getInstance().requestPost(model, handler);
	}

	/**
	 * 绑定默认取货时间
	 */
	public static void requestBindDefaultTime(int timeId,
			final RequestBindDefaultAddressListener listener) {
		// Reuses the address listener type; sends delivery_time_id to
		// uc_deliverytime/set_deliverytime, with the same id guard and set_status check as
		// requestBindDefaultAddress.
		if (timeId <= 0) {
			return;
		}
		RequestModel model = new RequestModel();
		model.putCtl("uc_deliverytime");
		model.putAct("set_deliverytime");
		model.put("delivery_time_id", timeId);
		model.putUser();

		RequestCallBack<String> handler = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onStart();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					int setStatus = jo.getInt("set_status");
					if (setStatus == 1) {
						if (listener != null) {
							listener.onSuccess(responseInfo.result);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


			@Override
			public void onFailure(Exception error, String msg) {
				if (listener != null) {
					listener.onFailure();
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onFinish();
				}
			}
		};

		InterfaceServer.getInstance().requestPost(model, handler);
	}

	/**
	 * 发送验证码
	 */
	public static void requestValidateCode(String mobile, int unique,
			final RequestValidateCodeListener listener) {
		// Unlike most methods here, no user data is attached, and the mobile number is sent
		// without any check; unique is passed on as given.
		RequestModel model = new RequestModel();
		model.putCtl("sms");
		model.putAct("send_sms_code");
		model.put("mobile", mobile);
		model.put("unique", unique);

		RequestCallBack<String> handler = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onStart();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Success needs a parsed model with status 1; otherwise the listener sees only
				// start and finish.
				Sms_send_sms_codeActModel model = JsonUtil.json2Object(
						responseInfo.result, Sms_send_sms_codeActModel.class);
				if (!SDInterfaceUtil.isActModelNull(model)) {
					if (model.getStatus() == 1) {
						if (listener != null) {
							listener.onSuccess(responseInfo.result, model);
						}
					}
				}
			}



			@Override
			public void onFailure(Exception error, String msg) {
				if (listener != null) {
					listener.onFailure();
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onFinish();
				}
			}
		};

		InterfaceServer.getInstance().requestPost(model, handler);
	}




	/**
	 * 获得充值配置
	 */
	public static void requestInit(final RequestInitListener listener) {
		RequestModel model = new RequestModel();
		model.putCtl("init");
		model.putAct("index_charge");
		model.putUser();
		model.put("device_type", "android");
		//当错误时不要显示错误提示
		model.setmIsNeedShowErrorTip(false);
		RequestCallBack<String> handler = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onStart();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				// Unlike the other methods, there is no status check.
				Init_indexActModel model = JsonUtil.json2Object(
						responseInfo.result, Init_indexActModel.class);
				if (!SDInterfaceUtil.isActModelNull(model)) {
					//保存到本地
					InitActModelDao.insertOrUpdateModel(model);
					model.getUser();
				}
				// The listener is called whether or not the model passed isActModelNull, so
				// listeners must cope with a missing or empty model.
				if (listener != null) {
					listener.onSuccess(responseInfo.result, model);
				}
			}



			@Override
			public void onFailure(Exception error, String msg) {
				if (listener != null) {
					// The server's message is dropped here as well; the listener receives an empty
					// string.
					listener.onFailure(error, "");
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onFinish();
				}
			}
		};

		InterfaceServer.getInstance().requestPost(model, handler);
	}


	public static void requestScanResult(String pcUrl,final RequestScanResultListener listener) {
		// Sends the scanned pc_url to the mobile_qrcode controller with no action and no user
		// data. The listener only ever receives onSuccess, on status 1; start, failure and finish
		// are not forwarded.
		RequestModel model = new RequestModel();
		model.putCtl("mobile_qrcode");
		model.put("pc_url", pcUrl);

		RequestCallBack<String> handler = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onStart();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Mobile_qrcode_indexActModel model = JsonUtil.json2Object(
						responseInfo.result, Mobile_qrcode_indexActModel.class);
				if (!SDInterfaceUtil.isActModelNull(model)) {
					if (model.getStatus() == 1) {
						if (listener != null) {
							listener.onSuccess(responseInfo.result, model);
						}
					}
				}
			}

			@Override
			public void onFailure(Exception error, String msg) {
			}

			@Override
			public void onFinish() {
				// Dismisses the shared progress dialog whenever the request finishes, whatever its
				// result.
				SDDialogManager.dismissProgressDialog();
			}
		};

		InterfaceServer.getInstance().requestPost(model, handler);
	}




}
