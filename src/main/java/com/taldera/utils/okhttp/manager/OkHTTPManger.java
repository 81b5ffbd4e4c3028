package com.taldera.utils.okhttp.manager;

import com.taldera.utils.okhttp.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * The app's HTTP client (OkHttp 3). Parameter values are put on the wire as they are given:
 * values that are already URL-encoded (as InterfaceServer's requestData) are not encoded a second
 * time; characters that are not allowed in a query or form are escaped.
 */
public class OkHTTPManger {

	private static final String TAG = "OkHTTPManger";

	private static volatile OkHTTPManger sInstance;

	private final OkHttpClient mClient;

	private OkHTTPManger() {
		mClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
				.writeTimeout(60, TimeUnit.SECONDS).build();
	}

	public static OkHTTPManger getInstance() {
		if (sInstance == null) {
			synchronized (OkHTTPManger.class) {
				if (sInstance == null) {
					sInstance = new OkHTTPManger();
				}
			}
		}
		return sInstance;
	}

	/** GET url with params added to its query. */
	public void getAsynBackStringWithParms(String url, Map<String, Object> params, BaseRequestCallBack callBack) {
		getAsynBackStringWithParamHeader(url, params, null, callBack);
	}

	/** GET url with params added to its query and the given request headers. */
	public void getAsynBackStringWithParamHeader(String url, Map<String, Object> params, Map<String, String> headers,
			BaseRequestCallBack callBack) {
		HttpUrl httpUrl = parse(url, callBack);
		if (httpUrl == null) {
			return;
		}
		HttpUrl.Builder builder = httpUrl.newBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					builder.addEncodedQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
		}
		Request.Builder request = new Request.Builder().url(builder.build()).get();
		addHeaders(request, headers);
		enqueue(request.build(), callBack);
	}

	/** POST params as a form to url, with the given request headers (may be null). */
	public void postAsynBackString(String url, Map<String, Object> params, Map<String, String> headers,
			BaseRequestCallBack callBack) {
		HttpUrl httpUrl = parse(url, callBack);
		if (httpUrl == null) {
			return;
		}
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					form.addEncoded(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
		}
		Request.Builder request = new Request.Builder().url(httpUrl).post(form.build());
		addHeaders(request, headers);
		enqueue(request.build(), callBack);
	}

	/**
	 * POST a multipart form to url: params as text parts, files[i] as a file part named
	 * fileKeys[i]. Either array may be null (no files). Upload progress goes to onLoading.
	 */
	public void upLoadMultiFileSimple(String url, File[] files, String[] fileKeys, Map<String, Object> params,
			final BaseRequestCallBack callBack) {
		HttpUrl httpUrl = parse(url, callBack);
		if (httpUrl == null) {
			return;
		}
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		boolean hasPart = false;
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
					hasPart = true;
				}
			}
		}
		if (files != null && fileKeys != null) {
			for (int i = 0; i < files.length && i < fileKeys.length; i++) {
				File file = files[i];
				if (file == null || !file.isFile()) {
					LogUtil.d(TAG, "upload: skipped missing file " + file);
					continue;
				}
				body.addFormDataPart(fileKeys[i], file.getName(), RequestBody.create(mediaType(file), file));
				hasPart = true;
			}
		}
		if (!hasPart) {
			// a multipart body needs at least one part
			body.addFormDataPart("", "");
		}
		RequestBody requestBody = new ProgressBody(body.build(), callBack);
		enqueue(new Request.Builder().url(httpUrl).post(requestBody).build(), callBack);
	}

	/**
	 * GET url on the calling thread and return the body as a stream (the caller closes it).
	 * Throws IOException when there is no answer or the status is not 2xx.
	 */
	public InputStream getSyncBackByteStream(String url) throws IOException {
		Response response = mClient.newCall(new Request.Builder().url(url).get().build()).execute();
		ResponseBody body = response.body();
		if (!response.isSuccessful() || body == null) {
			response.close();
			throw new IOException("HTTP " + response.code() + " " + response.message() + " for " + url);
		}
		return body.byteStream();
	}

	private HttpUrl parse(String url, BaseRequestCallBack callBack) {
		HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
		if (httpUrl == null && callBack != null) {
			callBack.onStart();
			callBack.onFailure(new IllegalArgumentException("bad url: " + url), "bad url: " + url);
			callBack.onFinish();
		}
		return httpUrl;
	}

	private static void addHeaders(Request.Builder request, Map<String, String> headers) {
		if (headers == null) {
			return;
		}
		Headers.Builder builder = new Headers.Builder();
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			if (entry.getKey() != null && entry.getValue() != null) {
				builder.add(entry.getKey(), entry.getValue());
			}
		}
		request.headers(builder.build());
	}

	private void enqueue(final Request request, final BaseRequestCallBack callBack) {
		LogUtil.d(TAG, request.method() + " " + request.url());
		if (callBack != null) {
			callBack.onStart();
		}
		mClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.d(TAG, "failed " + request.url() + ": " + e);
				if (callBack != null) {
					callBack.onFailure(e, e.getMessage());
					callBack.onFinish();
				}
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					ResponseBody body = response.body();
					String text = body == null ? "" : body.string();
					if (callBack == null) {
						return;
					}
					if (response.isSuccessful()) {
						callBack.onSuccess(response.code(), text);
					} else {
						String msg = "HTTP " + response.code() + " " + response.message();
						callBack.onFailure(new IOException(msg), msg);
					}
				} catch (IOException e) {
					if (callBack != null) {
						callBack.onFailure(e, e.getMessage());
					}
				} finally {
					response.close();
					if (callBack != null) {
						callBack.onFinish();
					}
				}
			}
		});
	}

	private static MediaType mediaType(File file) {
		String type = URLConnection.guessContentTypeFromName(file.getName());
		MediaType mediaType = type == null ? null : MediaType.parse(type);
		return mediaType != null ? mediaType : MediaType.parse("application/octet-stream");
	}

	/** Request body that reports the bytes written to onLoading. */
	private static final class ProgressBody extends RequestBody {
		private final RequestBody mDelegate;
		private final BaseRequestCallBack mCallBack;

		ProgressBody(RequestBody delegate, BaseRequestCallBack callBack) {
			mDelegate = delegate;
			mCallBack = callBack;
		}

		@Override
		public MediaType contentType() {
			return mDelegate.contentType();
		}

		@Override
		public long contentLength() throws IOException {
			return mDelegate.contentLength();
		}

		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			final long total = contentLength();
			Sink counting = new ForwardingSink(sink) {
				private long written;

				@Override
				public void write(Buffer source, long byteCount) throws IOException {
					super.write(source, byteCount);
					written += byteCount;
					if (mCallBack != null) {
						mCallBack.onLoading(total, written, true);
					}
				}
			};
			BufferedSink buffered = Okio.buffer(counting);
			mDelegate.writeTo(buffered);
			buffered.flush();
		}
	}
}
