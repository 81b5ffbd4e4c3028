/*
 * Shows a fixed prompt screen built from the tips_bindarea layout, with an image, two lines of
 * Chinese text and a button; tapping the button opens BindAreaActivity so the user can bind an
 * area.
 */
package com.taldera.o2o.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.m.viper.R;
import com.taldera.o2o.activity.BindAreaActivity;
import com.taldera.o2o.utils.ViewInject;

public class TipsFragment extends BaseFragment{

	@ViewInject(id=R.id.tips_image)
	private ImageView iv;
	@ViewInject(id=R.id.tips_tv1)
	private TextView tv1;
	@ViewInject(id=R.id.tips_tv2)
	private TextView tv2;
	@ViewInject(id=R.id.tips_btn)
	private Button btn;

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.tips_bindarea);
	}

	@Override
	protected void init() {
		iv.setBackgroundResource(R.drawable.tips_home);
		tv1.setText("您还没有绑定小区");
		tv2.setText("绑定小区体验商圈服务");
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent =new Intent(getActivity(), BindAreaActivity.class);
				// Passes is_finish as true to BindAreaActivity; what that flag does is decided by
				// the activity.
				intent.putExtra("is_finish", true);
				startActivity(intent);
			}
		});
	}

}
