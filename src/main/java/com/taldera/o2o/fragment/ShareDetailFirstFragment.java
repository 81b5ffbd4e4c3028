/*
 * Shows the header of one shared post: the author's avatar, name, follow icon, source, time, and
 * content text in which expression keys are swapped for inline images. The model must be passed to
 * setShareItemModel before init runs, because bindData reads it only once. Tapping the avatar
 * opens the user center for the author's uid. Tapping the follow icon sends a share follow request
 * after several checks. On status 1 the model is replaced by the returned item and only the follow
 * icon is redrawn.
 */
package com.taldera.o2o.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.UserCenterActivity;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.ShareItemExpressModel;
import com.taldera.o2o.model.ShareItemModel;
import com.taldera.o2o.model.act.ShareActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.SDMyImageGetterUtil;
import com.taldera.o2o.utils.ViewInject;

import java.util.List;

public class ShareDetailFirstFragment extends BaseFragment
{

	@ViewInject(id = R.id.frag_share_detail_first_iv_userImage)
	private ImageView mIvShareUserImage = null;
	@ViewInject(id = R.id.frag_share_detail_first_tv_userName)
	private TextView mTvUsername = null;
	@ViewInject(id = R.id.frag_share_detail_first_iv_guanZhu)
	private ImageView mIvGuanzhu = null;
	@ViewInject(id = R.id.frag_share_detail_first_tv_userSource)
	private TextView mTvUsersource = null;
	@ViewInject(id = R.id.frag_share_detail_first_tv_time)
	private TextView mTvTime = null;
	@ViewInject(id = R.id.frag_share_detail_first_tv_content)
	private TextView mTvContent = null;

	/**
	 * Null until setShareItemModel is called; every method that reads it checks for null first,
	 * except the callback that reassigns it.
	 */
	private ShareItemModel mShareItemModel = null;
	
	public void setShareItemModel(ShareItemModel data)
	{
		mShareItemModel = data;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_share_detail_first);
	}

	@Override
	protected void init()
	{
		registeClick();
		bindData();		
	}
	
	private void bindData()
	{
		// With no model, the views keep whatever the layout shows.
		if(mShareItemModel != null)
		{
			SDViewBinder.setImageView(mActivity, mIvShareUserImage, mShareItemModel.getUser_avatar());
			SDViewBinder.setTextView(mTvUsername, mShareItemModel.getUser_name());
			bindIsCollect();
			SDViewBinder.setTextView(mTvUsersource, mShareItemModel.getSource());
			SDViewBinder.setTextView(mTvTime, mShareItemModel.getTime());
			
			String content = mShareItemModel.getContent();
			if(!TextUtils.isEmpty(content))
			{
				List<ShareItemExpressModel> listExpress = mShareItemModel.getParse_expres();
				// An empty or missing expression list shows the content as plain text, without
				// HTML parsing.
				if(listExpress != null && listExpress.size() > 0) // the reply's [] arrives as null
				{
					// Each pass replaces one key and renders the whole string again, so the text
					// left in the view holds every replacement. For example, "hi [smile]" with key
					// "[smile]" and value "a.gif" becomes "hi <img src='a.gif'/>".
					for(ShareItemExpressModel item:listExpress)
					{
						content = content.replace(item.getKey(), "<img src='"+item.getValue()+"'/>");
						
						// The image getter is given the target TextView so it can load each img
						// src for that view.
						Spanned span = Html.fromHtml(content, new SDMyImageGetterUtil(getActivity(), mTvContent), null);
						SDViewBinder.setTextView(mTvContent, span);
					}
				}else 
				{
					SDViewBinder.setTextView(mTvContent, content);
				}
			}
		}
	}
	
	private void bindIsCollect()
	{
		if(mShareItemModel != null)
		{
			// Only 1 shows the followed icon; 0 and any other value show the unfollowed one.
			switch (mShareItemModel.getIs_follow_user()) 
			{
			case 0:
				mIvGuanzhu.setImageResource(R.drawable.guanzhu_uncollect);
				break;
			case 1:
				mIvGuanzhu.setImageResource(R.drawable.guanzhu_collect);
				break;

			default:
				mIvGuanzhu.setImageResource(R.drawable.guanzhu_uncollect);
				break;
			}
		}
	}

	private void registeClick()
	{
		// Both views send clicks to this fragment, and onClick tells them apart by view id.
		mIvGuanzhu.setOnClickListener(this);
		mIvShareUserImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.frag_share_detail_first_iv_guanZhu:
			clickGuanzhu();
			break;
		case R.id.frag_share_detail_first_iv_userImage:
			clickUserImage();
			break;
		default:
			break;
		}
	}
	
	private void clickUserImage()
	{
		// Does nothing when there is no author uid to pass to the user center as "extra_uid".
		if(mShareItemModel != null && !TextUtils.isEmpty(mShareItemModel.getUid()))
		{
			Intent it = new Intent();
			it.setClass(getActivity(), UserCenterActivity.class);
			it.putExtra("extra_uid", mShareItemModel.getUid());
			startActivity(it);
		}
	}

	private void clickGuanzhu()
	{
		requestGuanzhu();
	}
	
	/**
	 * 请求关注
	 */
	private void requestGuanzhu()
	{
		// Stops without a request when the user is not logged in.
		if(!AppHelper.isLogin(getActivity()))
		{
			return;
		}
		
		if(mShareItemModel == null)
		{
			return;
		}
		
		if(TextUtils.isEmpty(mShareItemModel.getShare_id()))
		{
			SDToast.showToast("分享id为空");
			return;
		}
		
		if(AppHelper.getLocalUser() != null)
		{
			// Compares the post author's uid with the local user id so that a user cannot follow
			// themselves.
			if(mShareItemModel.getUid().equals(AppHelper.getLocalUser().getUser_id()))
			{
				SDToast.showToast("不能关注自己");
				return;			
			}
		}
		
		
		// Sends ctl "share" with act_2 "follow", the current user's data, and the share id.
		RequestModel model = new RequestModel();
		model.putCtl("share");
		model.put("act_2", "follow");
		model.putUser();
		model.put("share_id",mShareItemModel.getShare_id());
		
		RequestCallBack<String> handler = new  RequestCallBack<String>() 
		{
			@Override
			public void onStart()
			{
				// The progress dialog opened here is closed in onFinish.
				SDDialogManager.showProgressDialog("请稍候...");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				ShareActModel actModel = JsonUtil.json2Object(responseInfo.result,ShareActModel.class);
				// Responses that fail to parse, or that have a status other than 1, leave the
				// model and the icon as they were.
				if(!SDInterfaceUtil.isActModelNull(actModel))
				{
					if(actModel.getStatus() == 1)
					{
						// The returned item replaces the whole model, but only the follow icon is
						// rebound; the other views keep their old values.
						mShareItemModel = actModel.getItem();
						bindIsCollect();
					}
				}
			}
			
			@Override
			public void onFinish()
			{
				SDDialogManager.dismissProgressDialog();
			}
		};

		InterfaceServer.getInstance().requestInterface(model, handler);
	}
	
}
