/*
 * Hosts a WebView that shows either an HTML string or a URL, with zoom, page-fit and Referer
 * options supplied through setters. init applies the settings, exposes an AppJsHandler to page
 * script, hands the WebView to the listener, and then starts loading, so the setters must be
 * called before init to take effect. Every link the page follows is loaded by the fragment itself.
 * Before loading, it adds or removes the script handler depending on whether the link's host
 * matches the host of the URL given to setUrl.
 */
package com.taldera.o2o.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.taldera.library.utils.LogUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.jshandler.AppJsHandler;
import com.taldera.o2o.utils.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * webview
 * 
 */
public class WebViewFragment extends BaseFragment {

	/** 监听初始化完成接口 */
	public interface WebViewFragmentListener {
		public void onInitFinish(WebView webview);
	}

	/** 进度 */
	@ViewInject(id = R.id.frag_webview_pgb_progress)
	private ProgressBar mPgbProgress = null;

	/** webview */
	@ViewInject(id = R.id.frag_webview_wv_webview)
	private WebView mWeb = null;

	/** webview监听 */
	private WebViewFragmentListener mListener = null;
	/** 是否全页显示,默认false */
	private boolean isScaleToShowAll = false;
	/** 是否支持可以缩放,默认true */
	private boolean isSupportZoom = true;
	/** 是否显示缩放按钮,默认 false */
	private boolean isSupportZoomControls = false;

	// 传入参数,用来网络访问的
	// ----------------------------------------------------------------------

	private String mStrUrl;
	/**
	 * When set, this content is loaded instead of mStrUrl.
	 */
	private String mStrHtmlContent;
	/**
	 * Sent as a Referer header on the first load and on every link followed inside the page; null
	 * or empty sends none.
	 */
	private String mStrReferer;
	/** The name that page script calls the native handler by, set when it is added. */
	private String mJsHandlerName;

	// get/set----------------------------------------------------------------

	public void setmListener(WebViewFragmentListener mFragActWeb) {
		this.mListener = mFragActWeb;
	}

	/** 获取webview */
	public WebView getWebView() {
		return mWeb;
	}

	/**
	 * 设置是否显示缩放按钮
	 * */
	public void setSupportZoomControls(boolean isSupportZoomControls) {
		this.isSupportZoomControls = isSupportZoomControls;
	}

	/** 设置是否可以缩放 */
	public void setSupportZoom(boolean isSupportZoom) {
		this.isSupportZoom = isSupportZoom;
	}

	/** 设置是否全部显示出来 */
	public void setScaleToShowAll(boolean isScaleToShowAll) {
		this.isScaleToShowAll = isScaleToShowAll;
	}

	/** 设置url */
	public void setUrl(String strUrl) {
		this.mStrUrl = strUrl;
	}

	/** 设置html内容 */
	public void setHtmlContent(String strHtml) {
		this.mStrHtmlContent = strHtml;
	}

	/** 设置referer */
	public void setReferer(String strReferer) {
		this.mStrReferer = strReferer;
	}

	// 系统方法，一般可不修改----------------------------------------------------------------------

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.frag_webview);
	}

	@Override
	protected void init() {
		// 先初始化webview,才能访问
		initWebView();

		// Runs after the settings and clients are in place but before any load starts, so the
		// listener can adjust the WebView ahead of the first page.
		initFinish();

		// 开始加载html或者url
		startLoadData();
	}

	/** 开始加载数据 */
	public void startLoadData() {
		// HTML content takes priority over the URL; with neither set, nothing loads. The method is
		// public, so the host can call it again after changing either value.
		if (mStrHtmlContent != null) {
			loadHtmlContent(mStrHtmlContent);
		} else if (mStrUrl != null) {
			loadUrl(mStrUrl, mWeb);
		}
	}

	/** 初始化webview */
	private void initWebView() {
		// 设置
		initSetting();
		// js，其实就是把一个类对象放入网页中用，那么网页就管理本地类的方法了
		addJavascriptInterface();

		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only pages on the host first loaded keep the native handler; others load without it.
				if (mStrUrl != null && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mStrUrl).getHost())) {
					addJavascriptInterface();
				} else {
					view.removeJavascriptInterface(mJsHandlerName);
				}
				loadUrl(url, view);
				return true;
			}
		});

		// 设置进度条等
		mWeb.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100, and any lower value shows it again, so a new navigation
				// brings it back after an earlier page finished.
				if (newProgress == 100) {
					mPgbProgress.setVisibility(View.GONE);
				} else {
					if (mPgbProgress.getVisibility() == View.GONE) {
						mPgbProgress.setVisibility(View.VISIBLE);
					}
					mPgbProgress.setProgress(newProgress);
				}
			}
		});
	}

	/** 注入js */
	protected void addJavascriptInterface() {
		// A new handler is built on every call, and its name is stored so that
		// shouldOverrideUrlLoading can remove it by that same name.
		AppJsHandler jsHandler = new AppJsHandler(getActivity());
		mJsHandlerName = jsHandler.getName();
		mWeb.addJavascriptInterface(jsHandler, mJsHandlerName);

	}

	/** 初始化设置 */
	private void initSetting() {
		WebSettings webSettings = mWeb.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setSupportZoom(isSupportZoom);
		webSettings.setBuiltInZoomControls(isSupportZoomControls);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);

		// Wide viewport together with overview mode zooms the page out until its full width fits
		// the view; both stay off unless setScaleToShowAll(true) was called.
		if (isScaleToShowAll) {
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
		}
	}

	/** 初始化完成 */
	private void initFinish() {
		if (mListener != null) {
			mListener.onInitFinish(mWeb);
		}
	}

	/** 加载html内容 */
	private void loadHtmlContent(String strHtml) {
		if (strHtml != null) {
			// The content is loaded as UTF-8 HTML with "about:blank" as the base URL and no
			// history URL.
			mWeb.loadDataWithBaseURL("about:blank", strHtml, "text/html",
					"utf-8", null);
		}
	}

	/** 加载url */
	private void loadUrl(String url, WebView webview) {
		// A null or empty URL is skipped without loading anything.
		if (!TextUtils.isEmpty(url)) {
			LogUtil.i("url:" + url);
			if (!TextUtils.isEmpty(mStrReferer)) {
				Map<String, String> extraHeaders = new HashMap<String, String>();
				extraHeaders.put("Referer", mStrReferer);
				webview.loadUrl(url, extraHeaders);
			} else {
				webview.loadUrl(url);
			}
		}
	}

	/** 回退 */
	public void goBack() {
		if (mWeb != null && mWeb.canGoBack()) {
			mWeb.goBack();
		}
	}

	@Override
	public void onDestroy() {
		// Passing false clears only the in-memory cache and keeps the disk files. After destroy,
		// the WebView returned by getWebView must not be used.
		mWeb.clearCache(false);
		mWeb.removeAllViews();
		mWeb.destroy();
		super.onDestroy();
	}

}
