/*
 * Screen where a logged-in resident submits a praise or a feedback report for a residential area,
 * with an optional description and up to nine photos. The intent extra IS_PRAISE chooses the
 * wording and the "type" value sent to the server. Photos come from the camera through
 * PhotoHandler or from the album through LocalImageActivity, and are kept in mListModel, which
 * bindUploadImageData draws as rows of three tiles. On commit, selected photos are first
 * compressed by ImageFileCompresser, and its finish callback then calls requestComments to upload.
 * The area id sent as xq_id comes from the user's bound areas: the default one at start, or one
 * picked from the change-address menu.
 */
package com.taldera.o2o.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.library.adapter.SDSimpleTextAdapter;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.dialog.SDDialogMenu;
import com.taldera.library.handler.PhotoHandler;
import com.taldera.library.utils.ImageFileCompresser;
import com.taldera.library.utils.SDCollectionUtil;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.BindAreaListModel;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.model.LocalImageModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ToastUtils;
import com.taldera.permission.AfterPermissionGranted;
import com.taldera.permission.PermissionUtils;
import com.sunday.eventbus.SDEventManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TenementSuggestActivity extends CommonBaseActivity implements
		PermissionUtils.PermissionCallbacks {

	/**
	 * Request code for the storage-only permission request; sdPhoto carries the same code in its
	 * AfterPermissionGranted annotation.
	 */
	public static final int SD_CODE = 11;
	/**
	 * Request code for the camera plus storage permission request; getPhotoFromCamera carries the
	 * same code in its AfterPermissionGranted annotation.
	 */
	public static final int CAMERE_CODE = 10;

	public static final String TAG = TenementRepairsActivity.class
			.getSimpleName();

	/**
	 * Upper bound on selected photos. It is passed to the album picker, and no add slot is
	 * appended once the list holds this many models.
	 */
	private static final int MAX_UPLOAD_IMAGE_COUNT = 9;
	public static final String IS_PRAISE = "IS_PRAISE";
	/**
	 * Request code for LocalImageActivity; onActivityResult only reads a result that carries this
	 * code together with result code 10.
	 */
	public static final int REQUEST_CODE_GET_PHOTO_FROM_ALBUM = 1;

	private TextView head;
	private TextView anonymity;
	private EditText content;
	private Button cancel;
	private Button commit;
	private TextView tv_contact;
	private TextView tv_phone;
	private TextView tv_address;
	private TextView tv_change_address;

	private boolean isPraise = false; // true 表扬 false 反馈;

	/**
	 * Area id sent with the report. It stays "0" unless the bound-area request finds a default
	 * area or the user picks one from the address menu.
	 */
	private String xq_id = "0";

	/**
	 * Photo tiles in display order: the selected images, usually followed by one add-slot model
	 * (isAddImage) that opens the camera/album menu when tapped. The album result replaces this
	 * list as a whole.
	 */
	private List<LocalImageModel> mListModel = new ArrayList<LocalImageModel>();
	private PhotoHandler mProcesser;
	/**
	 * Tile the user last tapped; a camera result writes its file path into this model.
	 */
	private LocalImageModel mClickModel;
	/**
	 * Compressed files attached to the upload. It is set to null when nothing is selected, so
	 * files from an earlier compression run are not sent again.
	 */
	private List<File> mListFile;
	private LinearLayout mLl_images;
	private ImageFileCompresser mCompresser;
	private AddCommentFragmentListener mAddCommentFragmentListener;

	private List<BindAreaModel> list = new ArrayList<BindAreaModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tenement_suggest);
		isPraise = getIntent().getBooleanExtra(IS_PRAISE, false);
		initTitle();
		initView();
		
		// Must exist before any compression finishes, because the compressor's onFinish forwards
		// the files through it to requestComments.
		mAddCommentFragmentListener = new AddCommentFragmentListener();
		addProcesser();
		addCompresser();
		// Draws the first layout, which is just the add slot because mListModel starts empty.
		bindUploadImageData();
		requestCommentsForArea();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fills contact and phone from the stored user on every resume. If the user is not logged
		// in, it opens the login screen instead, so returning from login refreshes these fields.
		if (AppHelper.isLogin(this) && AppHelper.getLocalUser() != null) {
			String contact = AppHelper.getLocalUser().getUser_name();
			String phone = AppHelper.getLocalUser().getUser_mobile();
			SDViewBinder.setTextView(tv_contact, contact);
			SDViewBinder.setTextView(tv_phone, phone);
		} else {
			LoginActivity.startActivity(this);
		}
	}

	private void initView() {
		mLl_images = (LinearLayout) findViewById(R.id.ll_images);
		head = (TextView) findViewById(R.id.tenement_suggest_type);
		anonymity = (TextView) findViewById(R.id.tenement_suggest_anonymity);
		content = (EditText) findViewById(R.id.tenement_suggest_content);
		cancel = (Button) findViewById(R.id.tenement_suggest_cancel);
		commit = (Button) findViewById(R.id.tenement_suggest_commit);
		tv_contact = (TextView) findViewById(R.id.tenement_suggest_contact);
		tv_phone = (TextView) findViewById(R.id.tenement_suggest_phone);
		tv_address = (TextView) findViewById(R.id.tenement_suggest_address);
		tv_change_address = (TextView) findViewById(R.id.tenement_suggest_change_address);

		if (isPraise) {
			anonymity.setText("匿名表扬");
			head.setText("表扬事件");
			content.setHint("请输入表扬的原因");
		} else {
			anonymity.setText("匿名反馈");
			head.setText("反馈事件");
			content.setHint("请输入反馈原因");
		}

		cancel.setOnClickListener(this);
		commit.setOnClickListener(this);
		tv_change_address.setOnClickListener(this);
	}

	private void initTitle() {
		if (isPraise) {
			initTitle("表扬");
		} else {
			initTitle("反馈");
		}
	}

	@Override
	public void onClick(View v) {
		// Image tiles have no fixed id, so they reach the default branch and are recognised by
		// their LocalImageModel tag.
		switch (v.getId()) {
		case R.id.tenement_suggest_cancel:
			this.finish();
			break;

		case R.id.tenement_suggest_commit:
			// Without photos the report goes straight to requestComments, which does its own
			// validation. With photos the description is checked first, so that a failed check
			// costs no compression; the upload then starts from the compressor's finish callback.
			if (SDCollectionUtil.isEmpty(getSelectedImages())) {
				mListFile = null;
				this.requestComments();
			} else {
				if (validateParam()) {
					compressSelectedImages();
				}
			}
			break;
		case R.id.tenement_suggest_change_address:
			showDialogByList();
			break;
		default:
			Object tag = v.getTag();
			if (tag != null && tag instanceof LocalImageModel) {
				mClickModel = (LocalImageModel) tag;
				showDialogByModel();
			}
			break;
		}
	}

	/**
	 * Rejects only an empty description. Whitespace-only text passes because TextUtils.isEmpty
	 * checks length only.
	 */
	private boolean validateParam() {
		if (TextUtils.isEmpty(content.getText().toString())) {
			SDToast.showToast("描述不能为空");
			return false;
		}
		return true;
	}

	/**
	 * Builds a multipart request to ctl complain_praise, act add. Nothing is sent if the
	 * description is empty or the user is not logged in.
	 */
	protected void requestComments() {
		if (!validateParam()) {
			return;
		}

		if (AppHelper.isLogin(mActivity)) {

			RequestModel model = new RequestModel();

			model.putCtl("complain_praise");
			model.putAct("add");

			// "2" marks a praise and "1" a feedback.
			if (isPraise) {
				model.put("type", "2");
			} else {
				model.put("type", "1");
			}

			model.put("xq_id", xq_id);
			model.put("title", "");
			model.put("desc",
					content.getText() != null ? content.getText().toString()
							: "");
			model.putUser();
			
			// Each compressed file goes under the same "file[]" key, so the server receives them
			// as one array.
			if (mListFile != null && mListFile.size() > 0) {
				for (File file : mListFile) {
					model.putMultiFile("file[]", file);
				}
			}

			RequestCallBack<String> handler = new RequestCallBack<String>() {

				@Override
				public void onStart() {
					SDDialogManager.showProgressDialog("请稍候...");
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					BaseActModel model = JsonUtil.json2Object(arg0.result,
							BaseActModel.class);
					if (!SDInterfaceUtil.isActModelNull(model)) {
						// Only status 1 posts the COMMENT_SUCCESS event and closes the screen. Any
						// other status leaves the form open with no message, and onFinish still
						// hides the progress dialog.
						if (model.getStatus() == 1) {
							SDEventManager
									.post(EnumEventTag.COMMENT_SUCCESS.ordinal());
							SDDialogManager.dismissProgressDialog();
							TenementSuggestActivity.this.finish();
						}
					}
				}

				@Override
				public void onFailure(Exception error, String msg) {
					SDToast.showToast(TextUtils.isEmpty(msg) ? "提交失败" : msg);
				}

				@Override
				public void onFinish() {
					SDDialogManager.dismissProgressDialog();
				}
			};

			InterfaceServer.getInstance().upLoadFile(model, handler);

		}
	}

	/**
	 * 绑定图片布局
	 */
	private void bindUploadImageData() {
		// The add slot is appended before drawing, so the grid can always offer it while fewer
		// than nine models exist. Example: three photos plus the add slot make four models, drawn
		// as one full row and a second row holding only the add slot.
		addDefaultImage();
		mLl_images.removeAllViews();
		for (int i = 0; i < mListModel.size(); i++) {
			// One row view is inflated per group of three models, at indices 0, 3 and 6. Each row
			// binds models i, i+1 and i+2, and a slot left without a model keeps its layout
			// default.
			if (i % 3 == 0) {
				View view = SDViewUtil.inflate(R.layout.item_comment_upload_image, null);
				ImageView iv_1 = (ImageView) view.findViewById(R.id.iv_1);
				ImageView iv_2 = (ImageView) view.findViewById(R.id.iv_2);
				ImageView iv_3 = (ImageView) view.findViewById(R.id.iv_3);

				ImageView iv_close_1 = (ImageView) view
						.findViewById(R.id.iv_close_1);
				ImageView iv_close_2 = (ImageView) view
						.findViewById(R.id.iv_close_2);
				ImageView iv_close_3 = (ImageView) view
						.findViewById(R.id.iv_close_3);
				LocalImageModel model_1 = SDCollectionUtil.get(mListModel, i);
				LocalImageModel model_2 = SDCollectionUtil.get(mListModel,
						i + 1);
				LocalImageModel model_3 = SDCollectionUtil.get(mListModel,
						i + 2);

				bindImage(model_1, iv_1, iv_close_1);
				bindImage(model_2, iv_2, iv_close_2);
				bindImage(model_3, iv_3, iv_close_3);

				mLl_images.addView(view);
			}
		}
	}

	private void bindImage(LocalImageModel model, ImageView iv,
			ImageView iv_close) {
		if (iv == null) {
			return;
		}
		if (model == null) {
			return;
		}
		iv.setOnClickListener(this);
		iv.setTag(model);

		if (!model.isAddImage()) {
			iv_close.setVisibility(View.VISIBLE);
			iv_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// After removal, bindUploadImageData runs addDefaultImage again, so a list
					// that was full without an add slot gets one back.
					mListModel.remove(model);
					bindUploadImageData();
				}
			});
			SDViewBinder.setImageView(mActivity, iv, "file://"
					+ model.getPath());
		} else {
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iv.setImageResource(R.drawable.bg_add_comment_image);
		}
	}

	/**
	 * Appends a new LocalImageModel when the list is empty, or when it holds fewer than nine
	 * entries and its last entry is not an add slot. Example: eight photos give nine models, and a
	 * ninth photo then blocks any further add slot.
	 */
	private void addDefaultImage() {
		int size = mListModel.size();
		if (size >= MAX_UPLOAD_IMAGE_COUNT) {
			return;
		}

		boolean canNeedAdd = false;
		if (size == 0) {
			canNeedAdd = true;
		} else if (size > 0 && size < MAX_UPLOAD_IMAGE_COUNT) {
			LocalImageModel last = SDCollectionUtil.getLast(mListModel, 0);
			canNeedAdd = last != null && !last.isAddImage();
		} else {
			canNeedAdd = false;
		}

		if (canNeedAdd) {
			LocalImageModel model = new LocalImageModel();
			mListModel.add(model);
		}
	}

	/**
	 * The menu order set by getOptionsByModel decides the action: index 0, take a photo, asks for
	 * camera permission; index 1, the album, asks for storage permission.
	 */
	private void showDialogByModel() {
		final List<String> options = getOptionsByModel();
		SDSimpleTextAdapter<String> adapter = new SDSimpleTextAdapter<String>(options, this);
		SDDialogMenu dialog = new SDDialogMenu();
		dialog.setAdapter(adapter);
		
		dialog.setmListener(new SDDialogMenu.SDDialogMenuListener() {
			@Override
			public void onItemClick(View v, int index, SDDialogMenu dialog) {
				switch (index) {
				case 0:
					requestCamerePermission();
					break;
				case 1:
					requestSDPermission();
					break;
				default:
					break;
				}
			}
			@Override
			public void onDismiss(SDDialogMenu dialog) {}
			
			@Override
			public void onCancelClick(View v, SDDialogMenu dialog) {}
		});
		dialog.showBottom();
	}

	/**
	 * The camera path also needs the storage permissions, presumably because the captured photo is
	 * written to a file that is later read for display and compression.
	 */
	public void requestCamerePermission() {
		String[] perms = { Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE };
		if (PermissionUtils.hasPermissions(this, perms)) {
			// Already have permission, do the thing
			getPhotoFromCamera();
		} else {
			// Do not have permissions, request them now
			PermissionUtils.requestPermissions(this, "需要摄像头权限", CAMERE_CODE,
					perms);
		}
	}

	/**
	 * Called directly when the permissions are already held, and named by CAMERE_CODE so the
	 * permission helper can invoke it again once access is granted.
	 */
	@AfterPermissionGranted(CAMERE_CODE)
	public void getPhotoFromCamera() {
		mProcesser.getPhotoFromCamera(this);
	}

	public void requestSDPermission() {
		String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE };
		if (PermissionUtils.hasPermissions(this, perms)) {
			// Already have permission, do the thing
			sdPhoto();
		} else {
			// Do not have permissions, request them now
			PermissionUtils.requestPermissions(this, "需要sd卡读取权限", SD_CODE,
					perms);
		}
	}

	/**
	 * Opens the album picker with the current real photos and the limit, so the picker can show
	 * what is already chosen and cap how many more are added.
	 */
	@AfterPermissionGranted(SD_CODE)
	public void sdPhoto() {
		Intent intent = new Intent(this, LocalImageActivity.class);
		List<LocalImageModel> list = getSelectedImages();
		intent.putExtra("extra_max_selected_image_count",
				MAX_UPLOAD_IMAGE_COUNT);
		intent.putExtra("extra_has_selected_images",
				(Serializable) list);
		startActivityForResult(intent, REQUEST_CODE_GET_PHOTO_FROM_ALBUM);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// PermissionUtils handles the request result.
		PermissionUtils.onRequestPermissionsResult(requestCode, permissions,
				grantResults, this);
	}

	@Override
	public void onPermissionGranted(int requestCode, List<String> perms) {
	}

	@Override
	public void onPermissionDenied(int requestCode, List<String> perms) {
		// A message is shown only when some permission is permanently denied. A plain denial is
		// dropped without a message.
		if (PermissionUtils.somePermissionsPermanentlyDenied(this, perms)) {

			ToastUtils.show(PermissionUtils.notifyMessage(perms));
		}
	}

	/**
	 * Returns a new list of the real photos only, leaving out every add slot. The commit check,
	 * the album picker and compression all read it.
	 */
	public List<LocalImageModel> getSelectedImages() {
		List<LocalImageModel> list = new ArrayList<LocalImageModel>();
		for (LocalImageModel model : mListModel) {
			if (!model.isAddImage()) {
				list.add(model);
			}
		}
		return list;
	}

	private void dealSelectFile(String filePath) {
		if (mClickModel != null) {
			mClickModel.setPath(filePath);
		}
	}

	/**
	 * Compresses every selected photo from its path. The compressor callbacks set up in
	 * addCompresser then collect the outputs and start the upload; with no selection, nothing
	 * starts.
	 */
	public void compressSelectedImages() {
		List<LocalImageModel> listImages = getSelectedImages();
		List<File> listFiles = new ArrayList<File>();
		if (!SDCollectionUtil.isEmpty(listImages)) {
			for (LocalImageModel model : listImages) {
				listFiles.add(new File(model.getPath()));
			}
			mCompresser.compressImageFile(listFiles);
		}
	}

	private void addProcesser() {
		mProcesser = new PhotoHandler(this);
		mProcesser.setmListener(new AddCommentPhotoProcesserListener());
	}

	class AddCommentPhotoProcesserListener implements PhotoHandler.PhotoProcesserListener {
		@Override
		public void onResultFromCamera(File file) {
			// Writes the captured file into the tapped tile's model and redraws. If no tile was
			// recorded, the redraw shows no change.
			dealSelectFile(file.getAbsolutePath());
			bindUploadImageData();
		}

		@Override
		public void onResultFromAlbum(File file) {
			// 相册
		}

		@Override
		public void onFailure(String error) {
			if (!TextUtils.isEmpty(error)) {
				SDToast.showToast(error);
			}
		}
	}

	// -----------------------------------------压缩图片
	private void addCompresser() {
		mCompresser = new ImageFileCompresser();
		mCompresser
				.setmListener(new ImageFileCompresser.ImageFileCompresserListener() {
					// Gathers the outputs of one compression run. It is cleared in onStart, so
					// files from an earlier run are not uploaded twice.
					private List<File> nListFile = new ArrayList<File>();

					@Override
					public void onSuccess(File file) {
						nListFile.add(file);

					}

					@Override
					public void onStart() {
						SDDialogManager.showProgressDialog("正在处理图片");
						nListFile.clear();
					}

					@Override
					public void onFinish() {
						SDDialogManager.dismissProgressDialog();
						// Hands the collected files to the submit step even when some files
						// failed, because onFailure only shows a toast and does not stop the run.
						if (mAddCommentFragmentListener != null) {
							mAddCommentFragmentListener
									.onCompressFinish(nListFile);
						}
					}

					@Override
					public void onFailure(String message) {
						if (!TextUtils.isEmpty(message)) {
							SDToast.showToast(message);
						}
					}
				});
	}

	/**
	 * Menu labels, "take photo" then "album". Their positions must match the switch in
	 * showDialogByModel.
	 */
	private List<String> getOptionsByModel() {
		List<String> listOption = new ArrayList<String>();
		listOption.add("拍照");
		listOption.add("相册");
		return listOption;
	}

	/**
	 * Called from the compressor's onFinish. It stores the compressed files as the attachments and
	 * then submits the report.
	 */
	class AddCommentFragmentListener {
		public void onCompressFinish(List<File> listFiles) {
			mListFile = listFiles;
			requestComments();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is first given to PhotoHandler, which is how camera captures reach
		// onResultFromCamera.
		mProcesser.onActivityResult(requestCode, resultCode, data);
		// The album picker returns its selection with result code 10. The returned list replaces
		// mListModel and is then redrawn with a new add slot; an empty or missing list leaves the
		// current tiles as they are.
		if (requestCode == REQUEST_CODE_GET_PHOTO_FROM_ALBUM
				&& resultCode == 10) {
			@SuppressWarnings("unchecked")
			List<LocalImageModel> listResultImages = (List<LocalImageModel>) data
					.getSerializableExtra("extra_result_selected_images");
			if (listResultImages != null && listResultImages.size() > 0) {
				this.mListModel = listResultImages;
				this.bindUploadImageData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onDestroy() {
		// Removes the temporary camera and compressed files, which are only needed until the
		// upload has been sent.
		mProcesser.deleteTakePhotoFiles();
		mCompresser.deleteCompressedImageFile();
		super.onDestroy();
	}

	/**
	 * Loads the user's bound areas into list, which the change-address menu also reads. The first
	 * entry with is_default "1" fills the address text and xq_id. On failure the address stays
	 * blank and xq_id stays at "0".
	 */
	protected void requestCommentsForArea() {
		CommonHttpUtil.getInstance().getBindAreaList(
				new CommonHttpUtil.OnCommonHttpDataListener<BindAreaListModel>() {

					@Override
					public void onSuccess(BindAreaListModel t) {
						if (!SDInterfaceUtil.isActModelNull(t)) {
							list = t.getList();
							if (list != null && list.size() > 0) {
								for (BindAreaModel bindAreaModel : list) {
									if (!TextUtils.isEmpty(bindAreaModel
											.getIs_default())) {
										if (bindAreaModel.getIs_default()
												.equals("1")) {
											// The address is joined from the non-empty parts, with
											// building, unit, floor and room suffixes. Example: xq
											// "A", building "3", unit "2", empty floor and room
											// "501" give "A3栋2单元501室".
											StringBuffer buffer = new StringBuffer();
											if (!TextUtils
													.isEmpty(bindAreaModel
															.getXq())) {
												buffer.append(bindAreaModel
														.getXq());
											}
											if (!TextUtils
													.isEmpty(bindAreaModel
															.getBuilding())) {
												buffer.append(bindAreaModel
														.getBuilding());
												buffer.append("栋");
											}
											if (!TextUtils
													.isEmpty(bindAreaModel
															.getUnit())) {
												buffer.append(bindAreaModel
														.getUnit());
												buffer.append("单元");
											}
											if (!TextUtils
													.isEmpty(bindAreaModel
															.getFloor())) {
												buffer.append(bindAreaModel
														.getFloor());
												buffer.append("层");
											}
											if (!TextUtils
													.isEmpty(bindAreaModel
															.getRoom())) {
												buffer.append(bindAreaModel
														.getRoom());
												buffer.append("室");
											}
											SDViewBinder.setTextView(
													tv_address,
													buffer.toString());
											xq_id = bindAreaModel.getXq_id();
											Log.i(TAG, "OKHTTP requestCommentsForArea xq_id:"
													+ xq_id);
											break;
										}
									}
								}
							}
						}
					}

					@Override
					public void onFailure() {
					}

				});
	}

	/**
	 * Shows one entry per bound area and does nothing when none are loaded. Because
	 * getOptionsByList adds one label per area in order, a menu index is also the area's index in
	 * list.
	 */
	private void showDialogByList() {
		final List<String> options = getOptionsByList();
		if (options == null || (options != null && options.size() == 0)) {
			return;
		}
		SDSimpleTextAdapter<String> adapter = new SDSimpleTextAdapter<String>(
				options, mActivity);
		SDDialogMenu dialog = new SDDialogMenu();
		dialog.setAdapter(adapter);
		dialog.setmListener(new SDDialogMenu.SDDialogMenuListener() {

			@Override
			public void onDismiss(SDDialogMenu dialog) {
			}

			@Override
			public void onCancelClick(View v, SDDialogMenu dialog) {
			}

			@Override
			public void onItemClick(View v, int index, SDDialogMenu dialog) {
				// Picking an entry rebuilds the address text the same way as
				// requestCommentsForArea does and switches xq_id to that area.
				BindAreaModel bindAreaModel = list.get(index);
				StringBuffer buffer = new StringBuffer();
				if (!TextUtils.isEmpty(bindAreaModel.getXq())) {
					buffer.append(bindAreaModel.getXq());
				}
				if (!TextUtils.isEmpty(bindAreaModel.getBuilding())) {
					buffer.append(bindAreaModel.getBuilding());
					buffer.append("栋");
				}
				if (!TextUtils.isEmpty(bindAreaModel.getUnit())) {
					buffer.append(bindAreaModel.getUnit());
					buffer.append("单元");
				}
				if (!TextUtils.isEmpty(bindAreaModel.getFloor())) {
					buffer.append(bindAreaModel.getFloor());
					buffer.append("层");
				}
				if (!TextUtils.isEmpty(bindAreaModel.getRoom())) {
					buffer.append(bindAreaModel.getRoom());
					buffer.append("室");
				}
				SDViewBinder.setTextView(tv_address, buffer.toString());
				xq_id = bindAreaModel.getXq_id();
				Log.i(TAG, "OKHTTP showDialogByList xq_id:" + xq_id);
			}
		});
		dialog.showBottom();
	}

	/**
	 * One label per bound area, taken from getXq in list order. The result is empty when the area
	 * list is null or empty.
	 */
	private List<String> getOptionsByList() {
		List<String> listOption = new ArrayList<String>();
		if (list == null || list.size() <= 0) {
			return listOption;
		}
		for (BindAreaModel item : list) {
			listOption.add(item.getXq());
		}
		return listOption;
	}
}
