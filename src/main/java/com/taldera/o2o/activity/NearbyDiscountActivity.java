/*
 * Screen for nearby offers that swaps content fragments based on a category chosen from a
 * drop-down. onCreate inflates the layout and then registers clicks and loads the fragment for
 * mType. Tapping the index label builds a popup listing five categories. Choosing one calls
 * loadFrag with its position and updates the label. Only positions 3 and 4 load a fragment; the
 * other three only change the label.
 */
package com.taldera.o2o.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldera.m.viper.R;
import com.taldera.o2o.fragment.NearByEventsFragment;
import com.taldera.o2o.fragment.NearByMerchantFragment;
import com.taldera.o2o.utils.ViewInject;

public class NearbyDiscountActivity extends BaseActivity {

	private PopupWindow mPopWindow;
	private View mPopView;
	/**
	 * registeClick calls methods on these fields, so they must hold views once setContentView has
	 * run.
	 */
	@ViewInject(id = R.id.act_nearby_discount_rl_back_new)
	private RelativeLayout mRlBackNew = null;
	@ViewInject(id = R.id.act_nearby_discount_iv_arrow_left)
	private ImageView mIvArrowLeft = null;
	@ViewInject(id = R.id.act_nearby_discount_tv_area)
	private TextView mTvArea = null;
	@ViewInject(id = R.id.act_nearby_discount_tv_indexText)
	private TextView mTvIndextext = null;
	/*
	 * mType=0 代表团购 ,mType=1代表优惠券，mType=2代表代金券，mType=3附近活动,mType=4附近商家
	 */
	private int mType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_nearby_discount);
		init();
	}

	private void init() {
		registeClick();
		// mType starts at 0, which falls to the default case, so no fragment is loaded when the
		// screen opens.
		loadFrag(mType);
	}

	private void loadFrag(int type) {
		switch (type) {
		case 3:
			// Both cases load into the same fl_content container, so picking one category replaces
			// the other.
			getSDFragmentManager().toggle(R.id.fl_content, null,
					NearByEventsFragment.class);
			break;
		case 4:
			getSDFragmentManager().toggle(R.id.fl_content, null,
					NearByMerchantFragment.class);
			break;
		default:
			break;
		}
	}

	private void clickPopupWindow() {
		// A new popup and view are built on every tap, replacing the references held from the
		// previous tap.
		mPopView = LayoutInflater.from(this).inflate(
				R.layout.pop_nearby_type_lv, null);
		// Both -2 values are ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes to its list.
		mPopWindow = new PopupWindow(mPopView, -2, -2);
		mPopWindow.setFocusable(true);
		// An alpha of 0x11 (17 of 255) makes the background nearly transparent.
		ColorDrawable drawable = new ColorDrawable(Color.HSVToColor(0x11,
				new float[] { 0, 0, 255 }));
		mPopWindow.setBackgroundDrawable(drawable);
		mPopWindow.showAsDropDown(mTvIndextext);
		ListView lv = (ListView) mPopView
				.findViewById(R.id.pop_category_single_lv_lv);
		final String[] strs = { "附近的团购", "附近的优惠券", "附近的代金券", "附近的活动",
				"附近的商家" };
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.my_simple_list_item,
				strs));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list order matches the type codes, so position 3 is events and position 4 is
				// merchants.
				loadFrag(position);
				// ArrayAdapter uses the position as the item id, so the label matches the tapped
				// row.
				mTvIndextext.setText(strs[(int) id]);
				mPopWindow.dismiss();
			}
		});
	}

	private void registeClick() {
		mRlBackNew.setOnClickListener(this);
		mTvArea.setOnClickListener(this);
		mTvIndextext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back area closes the screen, and the index label opens the category popup.
		case R.id.act_nearby_discount_rl_back_new:
			finish();
			break;
		case R.id.act_nearby_discount_tv_indexText:
			clickPopupWindow();
			break;

		default:
			break;
		}

	}
}
