/*
 * Handles call-signaling messages that arrive over the IM channel. Nothing is done unless the IM
 * client reports being logged in. After that, the cmd value of the JSON selects which model the
 * whole payload is parsed into and which CloudTalkClient process method receives it. For command
 * 36 the model depends on whether this device is the called party, for 38 on whether the sender id
 * is 0, and unknown commands are dropped.
 */
package net.ralvolio.mobileimsdk.android.event;

import com.google.gson.Gson;
import com.taldera.cloudtalksdk.newsdk.common.IDENTITY;
import com.taldera.cloudtalksdk.newsdk.core.CloudTalk;
import com.taldera.cloudtalksdk.newsdk.core.model.AuthResponseModel;
import com.taldera.cloudtalksdk.newsdk.core.model.CallRequestPushModel;
import com.taldera.cloudtalksdk.newsdk.core.model.CallResponseModel;
import com.taldera.cloudtalksdk.newsdk.core.model.PullResponseModel;
import com.taldera.cloudtalksdk.newsdk.core.model.ReportRequestModel;
import com.taldera.cloudtalksdk.newsdk.core.model.ReportResponseModel;
import com.taldera.cloudtalksdk.newsdk.core.model.ResponseBaseModel;
import com.taldera.cloudtalksdk.newsdk.network.CloudTalkClient;
import com.taldera.cloudtalksdk.newsdk.network.IImClient;
import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;

public class CloudTalkTransDataEventImpl implements CloudTalkTransDataEvent
{
	private static final String TAG = CloudTalkTransDataEventImpl.class.getSimpleName();

	@Override
	public void onReceive(String sessionKey, int fromId, String dataContent) {

		LogUtil.i(TAG, "Message From " + fromId + ", dataContent:" + dataContent);

		// Payloads that arrive before login or after logout are logged and discarded here.
		IImClient client = CloudTalkClient.getInstance().getImClient();
		if(client.isLogined() == false) {
			LogUtil.i(TAG, "client:" + client.getClass().getName() + " NOT logined, return");
			return;
		}

		// This first parse only reads cmd; each branch below parses the whole payload again into
		// its own model.
		ResponseBaseModel baseModel = new Gson().fromJson(dataContent, ResponseBaseModel.class);
		if(baseModel != null) {

			LogUtil.i(TAG, "onReceive cmd:" + baseModel.getCmd()
					+ ", thread:" + Thread.currentThread().getName());

			switch (baseModel.getCmd()) {
				case 36: {	// ACTIVATE
					// 判断本机是主呼方or被呼方
					LogUtil.i(TAG, "recv ACTIVATE identity:" + CloudTalk.Session.identity);
					// The called side receives the caller's request as a push, while the calling
					// side receives the answer to its own call.
					if(CloudTalk.Session.identity == IDENTITY.CALLED) {
						// 被呼
						CallRequestPushModel tmpModel =
								new Gson().fromJson(dataContent, CallRequestPushModel.class);
						CloudTalkClient.getInstance().processOnActivateRequest(tmpModel);
					} else {
						// 主呼
						CallResponseModel tmpModel =
								new Gson().fromJson(dataContent, CallResponseModel.class);
						CloudTalkClient.getInstance().processOnActivateResponse(tmpModel);
					}
				}
				break;

				case 37: {	// PULL
					PullResponseModel tmpModel = new Gson().fromJson(dataContent, PullResponseModel.class);
					CloudTalkClient.getInstance().processOnPullResponse(tmpModel);
				}
				break;

				case 38: {	// INFORMATION
					// Sender id 0 selects parsing as a server reply; any other id is treated as a
					// report pushed by the peer.
					if(fromId == 0) {
						// 自己上报后，服务器的回应
						ReportResponseModel tmpModel =
								new Gson().fromJson(dataContent, ReportResponseModel.class);
						CloudTalkClient.getInstance().processOnReportResponse(tmpModel);
					}
					else {
						// 对方主动上报的消息
						ReportRequestModel tmpModel =
								new Gson().fromJson(dataContent, ReportRequestModel.class);
						CloudTalkClient.getInstance().processOnReportRequest(tmpModel);
					}
				}
				break;

				case 40: {	// AUTHORITY
					AuthResponseModel tmpModel =
							new Gson().fromJson(dataContent, AuthResponseModel.class);
					CloudTalkClient.getInstance().processOnAuthResponse(tmpModel);
				}
				break;

				// Commands other than 36, 37, 38 and 40 are ignored without logging.
				default: {
					break;
				}
			}
		}
	}

}
