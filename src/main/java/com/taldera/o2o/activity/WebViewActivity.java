/*
 * Hosts a web page in a single fragment, configured from Intent extras for URL, title, inline HTML
 * and referer. init creates the fragment, hands it the extras, and only then places it in the
 * content container. A URL pointing at the app's API server gets the stored session id added as a
 * parameter. The title bar has a refresh item that reloads the fragment. Back steps through web
 * history before leaving the activity.
 */
package com.taldera.o2o.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.taldera.library.title.TitleItemConfig;
import com.taldera.m.viper.R;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.constant.ApkConstant;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.fragment.WebViewFragment;
import com.taldera.o2o.work.UrlLinkBuilder;

public class WebViewActivity extends BaseActivity {

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_HTML_CONTENT = "extra_html_content";
    public static final String EXTRA_REFERER = "extra_referer";

    private WebView mWeb;
    private WebViewFragment mFragWebview = null;

    // 生命周期--------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIsNeedSlideFinishLayout = false;
        setmTitleType(Constant.TitleType.TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webview);
        init();
    }

    private void init() {
        // The fragment must exist before getIntentData calls its setters; swapping these two calls
        // would hit a null mFragWebview.
        createFragment();
        getIntentData();
        addFragments();
    }

    private void createFragment() {
        mFragWebview = new WebViewFragment();
        mFragWebview.setmListener(new WebViewFragment.WebViewFragmentListener() {

            @Override
            public void onInitFinish(WebView web) {
                mWeb = web;
            }
        });
    }

    private void addFragments() {
        getSDFragmentManager().replace(R.id.act_webview_fl_content, mFragWebview);
    }

    private void getIntentData() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String html = getIntent().getStringExtra(EXTRA_HTML_CONTENT);
        String referer = getIntent().getStringExtra(EXTRA_REFERER);

        initTitle(title);
        url = putSessionId(url);

        mFragWebview.setHtmlContent(html);
        mFragWebview.setUrl(url);
        mFragWebview.setReferer(referer);
    }

    private String putSessionId(String url) {
        // A null URL and any URL not containing SERVER_API_URL_MID() are returned unchanged. So is
        // a matching URL when no session id is stored; only a matching URL with a stored id gets a
        // session_id parameter.
        if (url != null && url.contains(ApkConstant.SERVER_API_URL_MID())) {
            String session_id = O2oConfig.getSessionId();
            if (session_id != null) {
                return new UrlLinkBuilder(url).addParameter("session_id", session_id).build();
            }
        }
        return url;
    }

    private void initTitle(String title) {
        if (title != null) {
            mTitle.setMiddleTextTop(title);
        }
        // Clearing first leaves the refresh text as the only right item, which is why the click
        // handler below ignores the index and treats any right click as reload.
        mTitle.removeAllRightItems();
        mTitle.addItemRight_TEXT("刷新");
    }

    @Override
    public void onRightClick_SDTitleListener(TitleItemConfig config, int index, View v) {
        if (mFragWebview != null) {
            mFragWebview.startLoadData();
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press undoes one page of web history. Only when there is no fragment, no
        // WebView or no history left does the activity itself close.
        if (mFragWebview != null && mFragWebview.getWebView() != null && mFragWebview.getWebView().canGoBack()) {
            mFragWebview.goBack();
            return;
        }
        super.onBackPressed();
    }
}
