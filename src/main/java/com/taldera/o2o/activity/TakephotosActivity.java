package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.handler.PhotoHandler;
import com.taldera.library.title.TitleItemConfig;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.m.viper.R;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;

import java.io.File;

/**
 * 发布分享 (from the share page): a text with an optional photo from the album or camera, sent
 * as ctl=addshare (content, file[]).
 */
public class TakephotosActivity extends BaseActivity
{
	@ViewInject(id = R.id.act_takephotos_et_content)
	private EditText mEtContent = null;
	@ViewInject(id = R.id.act_takephotos_iv_image)
	private ImageView mIvImage = null;

	private PhotoHandler mPhotoHandler;
	private File mFile;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.act_takephotos);
		mTitle.setMiddleTextTop("发布分享");
		mTitle.removeAllRightItems();
		mTitle.addItemRight_TEXT("发表");
		findViewById(R.id.act_takephotos_tv_album).setOnClickListener(this);
		findViewById(R.id.act_takephotos_tv_camera).setOnClickListener(this);
		mPhotoHandler = new PhotoHandler(this);
		mPhotoHandler.setmListener(new PhotoHandler.PhotoProcesserListener()
		{
			@Override
			public void onResultFromCamera(File file)
			{
				setPhoto(file);
			}

			@Override
			public void onResultFromAlbum(File file)
			{
				setPhoto(file);
			}

			@Override
			public void onFailure(String message)
			{
				SDToast.showToast(message);
			}
		});
	}

	private void setPhoto(File file)
	{
		mFile = file;
		SDViewBinder.setImageView(this, mIvImage, file.getAbsolutePath());
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.act_takephotos_tv_album)
		{
			mPhotoHandler.getPhotoFromAlbum();
		} else if (v.getId() == R.id.act_takephotos_tv_camera)
		{
			mPhotoHandler.getPhotoFromCamera(this);
		}
	}

	@Override
	public void onRightClick_SDTitleListener(TitleItemConfig config, int index, View v)
	{
		String content = mEtContent.getText().toString().trim();
		if (TextUtils.isEmpty(content))
		{
			SDToast.showToast("内容不能为空");
			return;
		}
		RequestModel model = new RequestModel();
		model.putCtl("addshare");
		model.putUser();
		model.put("content", content);
		model.put("source", "来自android客户端");
		if (mFile != null)
		{
			model.putMultiFile("file[]", mFile);
		}
		InterfaceServer.getInstance().upLoadFile(model, new RequestCallBack<String>()
		{
			@Override
			public void onStart()
			{
				SDDialogManager.showProgressDialog("发表中...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				BaseActModel actModel = JsonUtil.json2Object(responseInfo.result, BaseActModel.class);
				if (!SDInterfaceUtil.isActModelNull(actModel) && actModel.getStatus() == 1)
				{
					SDToast.showToast("发表成功");
					finish();
				}
			}

			@Override
			public void onFinish()
			{
				SDDialogManager.dismissProgressDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		mPhotoHandler.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		if (mPhotoHandler != null)
		{
			mPhotoHandler.deleteTakePhotoFiles();
		}
		super.onDestroy();
	}
}
