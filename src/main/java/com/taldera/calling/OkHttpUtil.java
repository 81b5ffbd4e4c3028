package com.taldera.calling;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous HTTP calls of the calling module. Results arrive on the main thread: the body
 * text for a 2xx answer, otherwise an error text.
 */
public class OkHttpUtil {
    private static final long DEFAULT_TIMEOUT_SECONDS = 10;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpUtil instance;

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnRequestCallBack {
        void onSuccess(String result);

        void onError(String error);
    }

    public static synchronized OkHttpUtil getHttpInstance() {
        if (instance == null) {
            instance = new OkHttpUtil();
        }
        return instance;
    }

    private OkHttpUtil() {
        client = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    /**
     * GET with the params added to the query.
     */
    public void get(String url, Map<String, String> params, OnRequestCallBack callBack) {
        get(url, params, DEFAULT_TIMEOUT_SECONDS, callBack);
    }

    /**
     * GET with the params added to the query, given up after timeoutSeconds.
     */
    public void get(String url, Map<String, String> params, long timeoutSeconds, OnRequestCallBack callBack) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            deliverError(callBack, "bad url: " + url);
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request request = new Request.Builder().url(builder.build()).get().build();
        OkHttpClient c = client;
        if (timeoutSeconds != DEFAULT_TIMEOUT_SECONDS) {
            c = client.newBuilder().callTimeout(timeoutSeconds, TimeUnit.SECONDS).build();
        }
        enqueue(c, request, callBack);
    }

    public void postJSON(String url, String json, OnRequestCallBack callBack) {
        Request request;
        try {
            request = new Request.Builder().url(url).post(RequestBody.create(JSON, json == null ? "" : json)).build();
        } catch (IllegalArgumentException e) {
            deliverError(callBack, "bad url: " + url);
            return;
        }
        enqueue(client, request, callBack);
    }

    public void postForm(String url, Map<String, String> params, OnRequestCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        Request request;
        try {
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            deliverError(callBack, "bad url: " + url);
            return;
        }
        enqueue(client, request, callBack);
    }

    private void enqueue(OkHttpClient c, Request request, final OnRequestCallBack callBack) {
        c.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callBack, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String body = response.body() != null ? response.body().string() : "";
                    if (response.isSuccessful()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.onSuccess(body);
                                }
                            }
                        });
                    } else {
                        deliverError(callBack, "HTTP " + response.code() + " " + body);
                    }
                } catch (IOException e) {
                    deliverError(callBack, e.toString());
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(final OnRequestCallBack callBack, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onError(error);
                }
            }
        });
    }
}
