/*
 * Hosts the shopping cart screen by putting a new NewShopCartFragment into R.id.ll_content when
 * created. onNewIntent repeats this, so reopening the existing activity swaps in a fresh fragment.
 */
package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;

import com.taldera.m.viper.R;
import com.taldera.o2o.fragment.NewShopCartFragment;

/**
 * 购物车界面
 *
 */
public class ShopCartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shop_cart);

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // 添加一个购物车界面
        NewShopCartFragment fragment = new NewShopCartFragment();
        // replace removes whatever fragment the container held before.
        getSDFragmentManager().replace(R.id.ll_content, fragment);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        init(); // 初始化
        super.onNewIntent(intent);
    }

}
