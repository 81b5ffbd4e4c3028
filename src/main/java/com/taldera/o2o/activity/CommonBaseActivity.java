package com.taldera.o2o.activity;

import android.view.View;
import android.widget.TextView;

import com.taldera.m.viper.R;

/**
 * Base of the screens whose layout holds the common title bar itself (views common_title_bar,
 * common_title_left_img, common_title_bar_name, common_title_right_img) instead of BaseActivity's
 * title: initTitle sets its text and makes the left image go back.
 */
public class CommonBaseActivity extends BaseActivity {

	/** Shows title in the layout's title bar; the left image then goes back. */
	public void initTitle(String title) {
		TextView tvName = (TextView) findViewById(R.id.common_title_bar_name);
		if (tvName != null) {
			tvName.setText(title);
		}
		View back = findViewById(R.id.common_title_left_img);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}
}
