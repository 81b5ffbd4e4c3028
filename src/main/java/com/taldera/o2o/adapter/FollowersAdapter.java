/*
 * Lists followed users or fans, each with avatar, name, fan count and a follow button. The mode is
 * fixed at construction. In normal mode the button sends a follow request and the avatar opens
 * that user's center page. In select mode the button is hidden, and tapping a row returns the
 * user's name to the calling screen and finishes it. requestAddFollows sends a followuser request;
 * when the reply status is 1 it flips the model's is_follow between 0 and 1 and updates the button
 * image to match.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.FansActivity;
import com.taldera.o2o.activity.UserCenterActivity;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.FollowlistActItemModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.utils.JsonUtil;

import java.util.List;

/**
 * 关注-粉丝列表
 */
public class FollowersAdapter extends SDBaseAdapter<FollowlistActItemModel>
{
	/**
	 * true 为选择联系人，false为正常
	 */
	private boolean mIsSelectMode;

	/**
	 * Uses normal mode, so the follow button and avatar navigation are active.
	 */
	public FollowersAdapter(List<FollowlistActItemModel> listModel, Activity activity)
	{
		this(listModel, false, activity);
	}

	public FollowersAdapter(List<FollowlistActItemModel> listModel, boolean isSelectMode, Activity activity)
	{
		super(listModel, activity);
		mIsSelectMode = isSelectMode;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(
					R.layout.item_my_followers, null);
		}

		ImageView iv_avatar = ViewHolder.get(convertView,
				R.id.item_my_followers_iv_avatar);
		TextView tv_user_name = ViewHolder.get(convertView,
				R.id.item_my_followers_tv_user_name);
		TextView tv_fans_count = ViewHolder.get(convertView,
				R.id.item_my_followers_tv_fans_count);
		final Button btn_follow = ViewHolder.get(convertView,
				R.id.item_my_followers_btn_follow);

		final FollowlistActItemModel model = getItem(position);
		if (model != null)
		{

			SDViewBinder.setImageView(mActivity, iv_avatar, model.getUser_avatar());
			SDViewBinder.setTextView(tv_user_name, model.getUser_name());
			SDViewBinder.setTextView(tv_fans_count, model.getFans());

			btn_follow.setTag(position);

			// 设置关注按钮状态
			switch (model.getIs_follow())
			{
				// is_follow is -1 for the current user, 0 for not followed and 1 for followed. Any
				// other value leaves whatever background the recycled button had from its previous
				// item.
				case -1:
					// 自己
					btn_follow.setBackgroundResource(R.drawable.guanzhu_me);
					break;
				case 0:
					// 未关注
					btn_follow.setBackgroundResource(R.drawable.guanzhu_uncollect);
					break;
				case 1:
					// 已关注
					btn_follow.setBackgroundResource(R.drawable.guanzhu_collect);
					break;
			}

			// 设置关注按钮
			btn_follow.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Tapping your own entry only shows a toast. Any other tap sends a request,
					// and the button image changes only after a successful reply.
					if (model.getIs_follow() == -1)
					{
						SDToast.showToast("不能关注你自己");
					} else
					{
						requestAddFollows(model, btn_follow);
					}
				}
			});

			// Each branch sets or clears both the avatar listener and the row listener. This way a
			// recycled view never keeps handlers from the other mode or from a previous item.
			if (mIsSelectMode)
			{
				btn_follow.setVisibility(View.GONE);
				iv_avatar.setOnClickListener(null);

				// 选择联系人条目点击回调
				convertView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent();
						intent.putExtra("extra_fans_name",model.getUser_name());
						// The calling screen reads the chosen name from this result code together
						// with the "extra_fans_name" extra.
						mActivity.setResult(FansActivity.RESULT_CODE_SELECT_FANS_SUCCESS, intent);
						mActivity.finish();
					}
				});
			} else
			{
				btn_follow.setVisibility(View.VISIBLE);
				iv_avatar.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent();
						intent.setClass(mActivity,UserCenterActivity.class);
						intent.putExtra("extra_uid", model.getUid());
						mActivity.startActivity(intent);
					}
				});

				convertView.setOnClickListener(null);
			}
		}

		return convertView;
	}

	/**
	 * 添加关注
	 */
	private void requestAddFollows(final FollowlistActItemModel itemModel, final Button btnFollow)
	{
		// Nothing is sent for a null model or an empty uid.
		if (itemModel == null)
		{
			return;
		}
		if (TextUtils.isEmpty(itemModel.getUid()))
		{
			return;
		}

		RequestModel model = new RequestModel();
		model.putCtl("followuser");
		model.put("uid", itemModel.getUid());
		model.putUser();
		RequestCallBack<String> handler = new RequestCallBack<String>()
		{

			// The progress dialog is shown when the request starts and dismissed when it finishes.
			// On failure, both the model and the button stay unchanged.
			@Override
			public void onStart()
			{
				SDDialogManager.showProgressDialog("请稍候");
			}

			@Override
			public void onFinish()
			{
				SDDialogManager.dismissProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				BaseActModel actModel = JsonUtil.json2Object(arg0.result, BaseActModel.class);
				if (actModel.getStatus() == 1)
				{
					// The same followuser request is sent whether or not the user is currently
					// followed. On status 1 the local state is toggled: 0 becomes 1 and the button
					// shows followed, 1 becomes 0 and it shows not followed, and -1 stays as it
					// is.
					switch (itemModel.getIs_follow())
					{
						case -1:
							// 自己
							btnFollow.setBackgroundResource(R.drawable.guanzhu_me);
							break;
						case 0:
							// 未关注
							itemModel.setIs_follow(1);
							btnFollow.setBackgroundResource(R.drawable.guanzhu_collect);
							break;
						case 1:
							// 已关注
							itemModel.setIs_follow(0);
							btnFollow.setBackgroundResource(R.drawable.guanzhu_uncollect);
							break;
					}
				}

			}

			@Override
			public void onFailure(Exception arg0, String arg1)
			{

			}
		};
		InterfaceServer.getInstance().requestInterface(model, handler);
	}


}
