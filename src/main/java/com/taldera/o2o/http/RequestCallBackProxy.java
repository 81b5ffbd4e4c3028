/*
 * Adapts the network library's BaseRequestCallBack to a RequestCallBack, re-posting each stage
 * onto the main looper so the wrapped callback can touch the UI. Before delivering a success it
 * rewrites the raw JSON text and, if that text parses to a BaseActModel with a non-empty act and a
 * session id, stores the id in O2oConfig.
 */
package com.taldera.o2o.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.utils.okhttp.manager.BaseRequestCallBack;

/**
 * Description:OKHTTP回调代理
 */
public class RequestCallBackProxy implements BaseRequestCallBack {

    private RequestCallBack<String> mCallBack;
    /**
     * Each pattern includes a key's closing quote and the colon, so only values directly after a
     * key match, e.g. "list":[] becomes "list":null.
     */
    private static final String STRING_NULL = "\":null";
    private static final String STRING_EMPTY_ARRAY = "\":[]";
    private static final String STRING_FALSE = "\":false";
    RequestCallBackProxy(RequestCallBack<String> callBack) {
        mCallBack = callBack;

    }

    /**
     * Bound to the main looper, so every callback runs on the UI thread in posting order,
     * whichever thread the library calls from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onStart();
            }
        });
    }


    @Override
    public void onLoading(final long total, final long current, final boolean isUploading) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onLoading(total, current, isUploading);
            }
        });
    }

    @Override
    public void onSuccess(final int code, final String result) {
        Log.i("OKHTTP","result:"+result);
        String valStr = result;
        if (!TextUtils.isEmpty(result)) {
            //把false替换成null，统一处理
            if (valStr.contains(STRING_FALSE)) {
                valStr = valStr.replace(STRING_FALSE, STRING_NULL);
            }

            //把空数组替换成null
            if (valStr.contains(STRING_EMPTY_ARRAY)) {
                valStr = valStr.replace(STRING_EMPTY_ARRAY, STRING_NULL);
            }

            BaseActModel model = null;
            // A bare ok body is not JSON, so parsing is skipped.
            if(!"ok".equals(valStr)){
                try {
                    // A parse failure is only logged: model stays null and the session id is
                    // unchanged, but the result is still delivered.
                    model = JsonUtil.json2Object(valStr, BaseActModel.class);
                }catch (Exception e){
                    Log.e("OKHTTP","json parse error:"+e.getMessage());
                }

            }

            if(model!=null && !TextUtils.isEmpty(model.getAct())) {
                String sessId = model.getSess_id();
                if(!TextUtils.isEmpty(sessId)) {
                    O2oConfig.setSessionId(sessId);
                }
            }
        }
        // The callback receives the rewritten text, not the raw body, together with the code.
        final String finalResult = valStr;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ResponseInfo<String> responseInfo = new ResponseInfo<String>();
                responseInfo.setCode(code);
                responseInfo.result = finalResult;
                mCallBack.onSuccess(responseInfo);
            }
        });
    }

    @Override
    public void onFailure(final Exception error, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onFailure(error, msg);
            }
        });
    }

    @Override
    public void onFinish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onFinish();
            }
        });
    }
}
