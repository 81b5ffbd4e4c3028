/*
 * Acts as a process-wide hub between the network layer and the rest of the SDK: it lazily creates
 * one IM client adapter and one talk client adapter, and its process methods turn incoming models
 * into calls on registered listeners. Activate responses, pull responses and both report kinds end
 * up, where valid, as a TalkqueueBean passed to the pull listener's querySuccess. Activate
 * requests and auth responses go only to their own listeners. Pull and report paths first compare
 * the model's session id with CloudTalk.Session.sessid, and some also stop when the local call
 * status is ENDCALL. Listeners are plain fields set by setters and read at dispatch time; a null
 * listener is skipped, in most paths with a warning log.
 */
package com.taldera.cloudtalksdk.newsdk.network;

import com.taldera.cloudtalksdk.newsdk.common.CALL_STATUS;
import com.taldera.cloudtalksdk.newsdk.common.GLOBAL_STATUS;
import com.taldera.cloudtalksdk.newsdk.common.IOperator;
import com.taldera.cloudtalksdk.newsdk.core.CloudTalk;
import com.taldera.cloudtalksdk.newsdk.core.model.AuthResponseModel;
import com.taldera.cloudtalksdk.newsdk.core.model.CallRequestPushModel;
import com.taldera.cloudtalksdk.newsdk.core.model.CallResponseModel;
import com.taldera.cloudtalksdk.newsdk.core.model.PullResponseModel;
import com.taldera.cloudtalksdk.newsdk.core.model.ReportRequestModel;
import com.taldera.cloudtalksdk.newsdk.core.model.ReportResponseModel;
import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;

import net.ralvolio.mobileimsdk.android.utils.BeanConvertor;

public class CloudTalkClient {
    private final static String TAG = CloudTalkClient.class.getSimpleName();
    private static CloudTalkClient instance;
    private IImClient imClient;
    private ITalkClient talkClient;
    private IOperator operator;

    /**
     * Lazily created on the first call; later calls return the same object.
     */
    public static CloudTalkClient getInstance() {
        if (instance == null) {
            instance = new CloudTalkClient();
        }
        return instance;
    }

    /**
     * Returns the same MobileImSdkImClientAdapter on every call after the first; getTalkClient
     * follows the same pattern with HyphenateTalkClientAdapter.
     */
    public IImClient getImClient() {
        if (imClient == null) {
            imClient = new MobileImSdkImClientAdapter();
        }
        return imClient;
    }

    public ITalkClient getTalkClient() {
        if (talkClient == null) {
            talkClient = new HyphenateTalkClientAdapter();
        }
        return talkClient;
    }

    public void processOnActivateRequest(CallRequestPushModel callRequestPushModel) {
        LogUtil.i(TAG, "processOnActivateRequest callRequestPushModel:" + callRequestPushModel);
        if (onActivateRequestListener != null) {
            onActivateRequestListener.onActivateRequest(callRequestPushModel);
        }
    }

    /**
     * Besides notifying the activate-response listener, this converts the response into a new
     * TalkqueueBean with BeanConvertor so the pull listener sees it as a queue update. The
     * conversion happens even when no activate listener is set.
     */
    public void processOnActivateResponse(CallResponseModel callResponseModel) {
        LogUtil.i(TAG, "processOnActivateResponse callResponseModel:" + callResponseModel);
        if (onActivateResponseListener != null) {
            onActivateResponseListener.onActivateResponse(callResponseModel);
        }

        PullResponseModel.TalkqueueBean talkqueue = new PullResponseModel.TalkqueueBean();
        BeanConvertor.convertCallResponseModelToTalkqueueBean(callResponseModel, talkqueue);

        if (onPullResponseListener != null) {
            onPullResponseListener.querySuccess(talkqueue);
        } else {
            LogUtil.w(TAG, "onPullResponseListener == null");
        }
    }

    /**
     * Filters in order. A local ENDCALL status stops with only a log line. A session mismatch then
     * reports ES_SESSION_ID_INVALID, and a missing talkqueue reports ES_QUERY_FAIL. For example,
     * local sessid 5 with a response sessid 7 yields failed(ES_SESSION_ID_INVALID), while both at
     * 5 with a non-null talkqueue yields querySuccess.
     */
    public void processOnPullResponse(PullResponseModel pullResponseModel) {
        LogUtil.i(TAG, "processOnPullResponse pullResponseModel:" + pullResponseModel);
        if (CloudTalk.Session.localCallStatus == CALL_STATUS.ENDCALL) {
            LogUtil.i(TAG, "LOCAL call status:" + CALL_STATUS.ENDCALL + " return.");
            return;
        }

        // A negative id on either side fails the check on its own, so two matching ids of -1 are
        // still rejected.
        if (CloudTalk.Session.sessid < 0 || pullResponseModel.getSessid() < 0
                || CloudTalk.Session.sessid != pullResponseModel.getSessid()) {
            if (onPullResponseListener != null) {
                onPullResponseListener.failed(GLOBAL_STATUS.ES_SESSION_ID_INVALID);
            } else {
                LogUtil.w(TAG, "onPullResponseListener == null");
            }
            LogUtil.w(TAG, "Session ID INVALID");
            return;
        }

        PullResponseModel.TalkqueueBean talkqueue = pullResponseModel.getTalkqueue();
        if (talkqueue != null) {
            if (onPullResponseListener != null) {
                onPullResponseListener.querySuccess(talkqueue);
            } else {
                LogUtil.w(TAG, "onPullResponseListener == null");
            }
        } else {
            if (onPullResponseListener != null) {
                onPullResponseListener.failed(GLOBAL_STATUS.ES_QUERY_FAIL);
            } else {
                LogUtil.w(TAG, "onPullResponseListener == null");
            }
        }
    }

    /**
     * Unlike processOnReportRequest, this does not check for ENDCALL. A session mismatch is only
     * logged, with no failed callback. The report is converted together with
     * CloudTalk.Session.identity, which is passed as the converter's third argument.
     */
    public void processOnReportResponse(ReportResponseModel reportResponseModel) {
        LogUtil.i(TAG, "processOnReportResponse reportResponseModel:" + reportResponseModel);
        PullResponseModel.TalkqueueBean talkqueue = new PullResponseModel.TalkqueueBean();

        // 回调query
        if (CloudTalk.Session.sessid < 0 || reportResponseModel.getSessid() < 0
                || CloudTalk.Session.sessid != reportResponseModel.getSessid()) {
            LogUtil.w(TAG, "Response ERROR, session local:" + CloudTalk.Session.sessid + ",recv:" + reportResponseModel.getSessid() + ",IGNORE package");
            return;
        }

        BeanConvertor.convertReportResponseModelToTalkqueueBean(reportResponseModel, talkqueue, CloudTalk.Session.identity);
        // Reads the listener through getInstance(), which is the same object only when this method
        // is invoked on the singleton.
        if (getInstance().onPullResponseListener != null) {
            getInstance().onPullResponseListener.querySuccess(talkqueue);
        } else {
            LogUtil.w(TAG, "onPullResponseListener == null");
        }
    }

    /**
     * Follows the same flow as processOnReportResponse but first returns early when the local call
     * is at ENDCALL, before any session check.
     */
    public void processOnReportRequest(ReportRequestModel reportRequestModel) {
        LogUtil.i(TAG, "processOnReportRequest reportRequestModel:" + reportRequestModel);
        PullResponseModel.TalkqueueBean talkqueue = new PullResponseModel.TalkqueueBean();

        // 回调query
        if (CloudTalk.Session.localCallStatus == CALL_STATUS.ENDCALL) {
            LogUtil.i(TAG, "LOCAL call status:" + CALL_STATUS.ENDCALL + " return.");
            return;
        }

        if (CloudTalk.Session.sessid < 0 || reportRequestModel.getSessid() < 0
                || CloudTalk.Session.sessid != reportRequestModel.getSessid()) {
            LogUtil.w(TAG, "Request ERROR, session local:" + CloudTalk.Session.sessid + ",recv:" + reportRequestModel.getSessid() + ",IGNORE package");
            return;
        }

        BeanConvertor.convertReportRequestModelToTalkqueueBean(reportRequestModel, talkqueue, CloudTalk.Session.identity);
        if (getInstance().onPullResponseListener != null) {
            getInstance().onPullResponseListener.querySuccess(talkqueue);
        } else {
            LogUtil.w(TAG, "onPullResponseListener == null");
        }
    }

    /**
     * Shared target for activate responses, pull responses and both report kinds; each setter call
     * replaces the previous listener rather than adding another.
     */
    private IImClient.OnPullResponseListener onPullResponseListener = null;

    public void setOnPullResponseListener(IImClient.OnPullResponseListener onPullResponseListener) {
        this.onPullResponseListener = onPullResponseListener;
    }

    private IImClient.OnActivateResponseListener onActivateResponseListener = null;

    public void setOnActivateResponseListener(IImClient.OnActivateResponseListener onActivateResponseListener) {
        this.onActivateResponseListener = onActivateResponseListener;
    }

    private IImClient.OnActivateRequestListener onActivateRequestListener = null;

    public void setOnActivateRequestListener(IImClient.OnActivateRequestListener onActivateRequestListener) {
        this.onActivateRequestListener = onActivateRequestListener;
    }

    private IImClient.OnAuthResponseListener onAuthResponseListener = null;

    public IOperator getOperator() {
        return operator;
    }

    public void setOperator(IOperator operator) {
        this.operator = operator;
    }

    /**
     * Forwards the auth response unchanged; no session or call-status check applies here.
     */
    public void processOnAuthResponse(AuthResponseModel authResponseModel) {
        LogUtil.i(TAG, "processOnAuthResponse authResponseModel:" + authResponseModel);
        if (getInstance().onAuthResponseListener != null) {
            getInstance().onAuthResponseListener.onAuthResponse(authResponseModel);
        } else {
            LogUtil.w(TAG, "onAuthResponseListener == null");
        }
    }

    public void setOnAuthResponseListener(IImClient.OnAuthResponseListener onAuthResponseListener) {
        this.onAuthResponseListener = onAuthResponseListener;
    }
}
