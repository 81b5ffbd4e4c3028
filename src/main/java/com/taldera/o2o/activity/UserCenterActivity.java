/*
 * Shows one user's page as two stacked fragments, both keyed by a user id taken from the launching
 * Intent. After the layout is set, init reads the id and then adds the fragments. The top
 * fragment's success callback puts the loaded user name into the title. A zero id (missing or
 * unparseable) shows a toast and finishes the activity instead.
 */
package com.taldera.o2o.activity;

import android.os.Bundle;

import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDTypeParseUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.fragment.UserShareByUidFragment;
import com.taldera.o2o.fragment.UserShareTopByUidFragment;
import com.taldera.o2o.model.UActHome_userModel;
import com.taldera.o2o.model.act.UActModel;

/**
 * 用户中心
 */
public class UserCenterActivity extends BaseActivity {


    public static final String EXTRA_UID = "extra_uid";

    private int uid;



    private UserShareTopByUidFragment mFragTop = null;
    private UserShareByUidFragment mFragBot = null;

    // 生命周期--------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmTitleType(Constant.TitleType.TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_center);
        init();
    }

    private void init() {
        // The Intent must be read first because addFragments checks and passes on uid.
        getIntentData();
        initTitle();
        addFragments();
    }

    private void getIntentData() {


        // Callers put the id as a String (share detail, fans/followers rows); an int is read too.
        Object extra = getIntent().getExtras() == null ? null : getIntent().getExtras().get(EXTRA_UID);
        // An Integer extra is used as is. Anything else is turned into a string and parsed by
        // SDTypeParseUtil.getInt with 0 as the default. For example, a String "42" is parsed
        // there, while an Integer 42 skips parsing.
        uid = extra instanceof Integer ? (Integer) extra : SDTypeParseUtil.getInt(extra == null ? null : extra.toString(), 0);

    }

    private void initTitle() {
    }

    private void addFragments() {
        // Zero is what getIntentData leaves when no usable id arrived, so it stops the screen
        // before any fragment is created.
        if (uid == 0) {
            SDToast.showToast("用户id不能为空");
            finish();
            return;
        }
        {
            mFragTop = new UserShareTopByUidFragment();
            mFragTop.setUid(uid);
            mFragTop.setmListener(new UserShareTopByUidFragment.UserShareTopByUidFragmentListener() {

                @Override
                public void onSuccess(UActModel model) {
                    // The title changes only when both the model and its home user are non-null;
                    // otherwise it keeps whatever it showed before.
                    if (model != null) {
                        UActHome_userModel homeUser = model.getHome_user();
                        if (homeUser != null) {
                            mTitle.setMiddleTextTop(homeUser.getUser_name());
                        }
                    }
                }
            });
            getSDFragmentManager().replace(R.id.act_user_center_fl_top, mFragTop);
        }

        {
            mFragBot = new UserShareByUidFragment();
            mFragBot.setUid(uid);
            getSDFragmentManager().replace(R.id.act_user_center_fl_bot, mFragBot);
        }

    }

}
