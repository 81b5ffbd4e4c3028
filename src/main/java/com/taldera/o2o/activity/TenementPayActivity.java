/*
 * Shows the detail of one fee bill, chosen by an integer id passed in the intent. onCreate reads
 * and checks the id, sets a default title, then asks the server for the detail with ctl "notice"
 * and act "detail". On a status-1 reply the HTML content is shown in a WebViewFragment, and the
 * page title replaces the default title. A missing or non-positive id ends the activity before any
 * request is made.
 */
package com.taldera.o2o.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.fragment.WebViewFragment;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.Notice_detailResultModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.Notice_detailActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;

public class TenementPayActivity extends BaseActivity {

    /**
     * Intent extra key for the bill id; the list screen fills it with the tapped item's id.
     */
    public final static String EXTRA_PAY_ID = "extra_pay_id";

    private int mPayId;
    private WebViewFragment mFragWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIsNeedSlideFinishLayout = false;
        setmTitleType(Constant.TitleType.TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notice_detail);
        init();
    }

    private void init() {
        getIntentData();
        // finish() in getIntentData does not stop this method from running, so this check is what
        // keeps a rejected id from reaching the request.
        if (isFinishing()) {
            return; // no id: nothing to ask for
        }
        initTitle();
        requestData();
    }

    private void getIntentData() {
        // A missing extra yields 0, which the check below treats the same as a negative id.
        mPayId = getIntent().getIntExtra(EXTRA_PAY_ID, 0);
        if (mPayId <= 0) {
            SDToast.showToast("id \u4e3a\u7a7a");
            finish();
        }
    }

    private void requestData() {
        RequestModel model = new RequestModel();
        model.putCtl("notice");
        model.putAct("detail");
        model.put("id", mPayId);
        RequestCallBack<String> handler = new RequestCallBack<String>() {

            @Override
            public void onStart() {
                SDDialogManager.showProgressDialog("\u8bf7\u7a0d\u5019...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Notice_detailActModel actModel = JsonUtil.json2Object(info.result, Notice_detailActModel.class);
                // Any reply other than a parsed model with status 1 leaves the screen empty, with
                // the default title from initTitle.
                if (!SDInterfaceUtil.isActModelNull(actModel) && actModel.getStatus() == 1) {
                    addWebViewFragment(actModel);
                }
            }
            @Override
            public void onFinish() {
                // The dialog opened in onStart is closed here rather than in onSuccess, so it also
                // closes when the reply is rejected above.
                SDDialogManager.dismissProgressDialog();
            }
        };
        InterfaceServer.getInstance().requestInterface(model, handler);
    }

    private void addWebViewFragment(Notice_detailActModel model) {
        Notice_detailResultModel resultModel = model.getResult();
        if (resultModel == null) {
            return;
        }
        String htmlContent = resultModel.getContent();
        String title = model.getPage_title();

        // Empty content adds no fragment, so the content container stays blank, but the title
        // below is still applied.
        if (!TextUtils.isEmpty(htmlContent)) {
            mFragWebview = new WebViewFragment();
            mFragWebview.setHtmlContent(htmlContent);
            getSDFragmentManager().replace(R.id.act_news_detail_fl_content, mFragWebview);
        }

        if (!TextUtils.isEmpty(title)) {
            mTitle.setMiddleTextTop(title);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        mTitle.setMiddleTextTop("\u7269\u4e1a\u7f34\u8d39");
    }
}
