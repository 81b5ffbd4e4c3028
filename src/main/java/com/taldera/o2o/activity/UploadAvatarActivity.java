package com.taldera.o2o.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;

import java.io.File;

/**
 * Shows the photo picked on the account page (extra EXTRA_IMAGE_URL, a local path) and uploads it as the
 * user's new avatar (ctl=avatar act=upload, multipart "file").
 */
public class UploadAvatarActivity extends BaseActivity {

	public static final String EXTRA_IMAGE_URL = "EXTRA_IMAGE_URL";

	private File mFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setmTitleType(Constant.TitleType.TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_upload_avatar);
		mTitle.setMiddleTextTop("上传头像");
		String path = getIntent().getStringExtra(EXTRA_IMAGE_URL);
		if (path == null || !new File(path).exists()) {
			SDToast.showToast("图片不存在");
			finish();
			return;
		}
		mFile = new File(path);
		ImageView iv = (ImageView) findViewById(R.id.act_upload_avatar_iv_image);
		iv.setImageBitmap(BitmapFactory.decodeFile(path));
		Button btn = (Button) findViewById(R.id.act_upload_avatar_btn_upload);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
	}

	private void upload() {
		RequestModel model = new RequestModel();
		model.putCtl("avatar");
		model.putAct("upload");
		model.putUser();
		model.putMultiFile("file", mFile);
		InterfaceServer.getInstance().upLoadFile(model, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				SDDialogManager.showProgressDialog("请稍候...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				BaseActModel root = JsonUtil.json2Object(info.result, BaseActModel.class);
				if (!SDInterfaceUtil.isActModelNull(root)) {
					SDToast.showToast(root.getInfo());
					if (root.getStatus() == 1) {
						finish();
					}
				}
			}

			@Override
			public void onFailure(Exception e, String strMsg) {
				SDToast.showToast("上传失败");
			}

			@Override
			public void onFinish() {
				SDDialogManager.dismissProgressDialog();
			}
		});
	}
}
