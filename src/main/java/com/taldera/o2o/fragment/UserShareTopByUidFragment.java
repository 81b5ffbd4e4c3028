/*
 * Shows the header of a user's share page. It fetches the user given by setUid from the "u"
 * interface, fills in the avatar, name and four counters, and opens the matching list screen when
 * one of the counter rows is tapped. setUid must be called before the fragment initialises,
 * because init, refreshData and each onResume all send the request using the current uid, and
 * every click handler checks the uid as well. A successful reply is bound to the views and then
 * handed to the listener set by setmListener, so the host can reuse the same UActModel without
 * sending a second request.
 */
package com.taldera.o2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.FansActivity;
import com.taldera.o2o.activity.FollowersActivity;
import com.taldera.o2o.activity.MyPhotosAndLovesActivity;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.UActHome_userModel;
import com.taldera.o2o.model.act.UActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;

public class UserShareTopByUidFragment extends BaseFragment {

	/**
	 * 回调
	 * 
	 */
	public interface UserShareTopByUidFragmentListener {
		/**
		 * Called with the parsed model only after bindData has run on it, so the views already
		 * show the same data.
		 */
		public void onSuccess(UActModel actModel);
	}

	private Activity mActivity = null;
	/**
	 * Id of the user to show. The value 0 means unset: requestData then only shows a toast, and
	 * every click handler does nothing.
	 */
	private int uid;

	@ViewInject(id = R.id.frag_user_share_top_by_uid_iv_user_avatar)
	private ImageView mIvUserAvatar = null;

	@ViewInject(id = R.id.frag_user_share_top_by_uid_tv_user_name)
	private TextView mTvUserName = null;

	@ViewInject(id = R.id.frag_user_share_top_by_uid_ll_fans_count)
	private LinearLayout mLlFansCount = null;

	@ViewInject(id = R.id.frag_user_share_top_by_uid_tv_fans_count)
	private TextView mTvFansCount = null;

	@ViewInject(id = R.id.frag_user_share_top_by_uid_ll_photos_count)
	private LinearLayout mLlPhotosCount = null;

	@ViewInject(id = R.id.frag_user_share_top_by_uid_tv_photos_count)
	private TextView mTvPhotosCount = null;

	@ViewInject(id = R.id.frag_user_share_top_by_uid_ll_like_count)
	private LinearLayout mLlLikeCount = null;

	@ViewInject(id = R.id.frag_user_share_top_by_uid_tv_like_count)
	private TextView mTvLikeCount = null;

	@ViewInject(id = R.id.frag_user_share_top_by_uid_ll_follow_count)
	private LinearLayout mLlFollowCount = null;

	@ViewInject(id = R.id.frag_user_share_top_by_uid_tv_follow_count)
	private TextView mTvFollowCount = null;

	// 回调
	private UserShareTopByUidFragmentListener mListener = null;

	// get/set---------------------------------------

	public void setmListener(UserShareTopByUidFragmentListener mListener) {
		this.mListener = mListener;
	}

	/** 设置用户id */
	public void setUid(int uid) {
		this.uid = uid;
	}

	// 系统方法--------------------------------------------

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so that bindData can pass it to SDViewBinder.setImageView when loading the avatar.
		this.mActivity = activity;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.frag_user_share_top_by_uid);
	}

	@Override
	protected void init() {
		registeClick();
		// Clicks are registered before the request is sent, so the rows work while data is still
		// loading; they need only uid, not the reply.
		requestData();
	}

	/** 刷新数据 */
	@Override
	public void refreshData() {
		requestData();
	}

	/** 请求数据 */
	private void requestData() {
		// A zero uid shows a toast and sends nothing. A logged-out session returns silently,
		// leaving the views as they were.
		if (uid == 0) {
			SDToast.showToast("要查看的用户id为空");
			return;
		}

		if (!AppHelper.isLogin()) {
			return;
		}

		// Asks for the target uid together with the current user's credentials from putUser,
		// always for page 1; bindData reads only home_user from the reply.
		RequestModel model = new RequestModel();
		model.putCtl("u");
		model.put("uid", uid);
		model.putUser();
		model.put("page", 1);

		RequestCallBack<String> handler = new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The raw body is parsed here. The views and the listener are touched only when
				// isActModelNull returns false, so a failed parse leaves the previous values on
				// screen.
				UActModel model = JsonUtil.json2Object(responseInfo.result,
						UActModel.class);

				if (!SDInterfaceUtil.isActModelNull(model)) {
					// 绑定数据
					bindData(model);

					if (mListener != null) {
						mListener.onSuccess(model);
					}
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}
		};

		InterfaceServer.getInstance().requestInterface(model, handler);
	}

	/** 绑定数据 */
	private void bindData(UActModel actModel) {
		if (actModel == null) {
			return;
		}

		// The header data lives in home_user; if the reply has none, the views keep their old text
		// and image.
		UActHome_userModel home_user = actModel.getHome_user();
		if (home_user == null) {
			return;
		}

		SDViewBinder.setImageView(mActivity, mIvUserAvatar,
				home_user.getUser_avatar());
		mTvUserName.setText(home_user.getUser_name());
		// String.valueOf turns each count into text. The favs count fills the like row, and
		// follows fills the follow row.
		mTvFansCount.setText(String.valueOf(home_user.getFans()));
		mTvPhotosCount.setText(String.valueOf(home_user.getPhotos()));
		mTvLikeCount.setText(String.valueOf(home_user.getFavs()));
		mTvFollowCount.setText(String.valueOf(home_user.getFollows()));
	}

	/** 注册点击 */
	private void registeClick() {
		// The fragment itself listens to all four rows, and onClick below routes each tap by view
		// id.
		mLlFansCount.setOnClickListener(this);
		mLlPhotosCount.setOnClickListener(this);
		mLlLikeCount.setOnClickListener(this);
		mLlFollowCount.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_user_share_top_by_uid_ll_fans_count:
			clickFansCount();
			break;
		case R.id.frag_user_share_top_by_uid_ll_photos_count:
			clickPhotosCount();
			break;
		case R.id.frag_user_share_top_by_uid_ll_like_count:
			clickLikeCount();
			break;
		case R.id.frag_user_share_top_by_uid_ll_follow_count:
			clickFollowCount();
			break;

		default:
			break;
		}
	}

	/** 粉丝 */
	private void clickFansCount() {
		// The fans and follow screens take the uid as text under EXTRA_UID, unlike the photo and
		// like screens, which take it as an int under extra_uid.
		if (uid != 0) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), FansActivity.class);
			intent.putExtra("EXTRA_UID", String.valueOf(uid)); // FansActivity/FollowersActivity read a String
			startActivity(intent);
		}
	}

	/** 相册 */
	private void clickPhotosCount() {
		if (uid != 0) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), MyPhotosAndLovesActivity.class);
			// Photos and likes open the same activity: extra_act ("photolist" or "favlist")
			// selects which list it loads, and extra_title sets its title.
			intent.putExtra("extra_uid", uid);
			intent.putExtra("extra_act", "photolist");
			intent.putExtra("extra_title", "相册");
			startActivity(intent);
		}
	}

	/** 喜欢 */
	private void clickLikeCount() {
		if (uid != 0) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), MyPhotosAndLovesActivity.class);
			intent.putExtra("extra_uid", uid);
			intent.putExtra("extra_act", "favlist");
			intent.putExtra("extra_title", "喜欢");
			startActivity(intent);
		}
	}

	/** 关注 */
	private void clickFollowCount() {
		if (uid != 0) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), FollowersActivity.class);
			intent.putExtra("EXTRA_UID", String.valueOf(uid)); // FansActivity/FollowersActivity read a String
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so counts that changed in the screens opened above show up when
		// the user comes back.
		refreshData();
	}

}
