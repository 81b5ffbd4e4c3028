/*
 * Runs a screen where a logged-in user files or edits a repair request, with a description, a
 * contact, an address picked from their bound areas and up to nine photos. Photo tiles live in
 * mListModel and are redrawn in rows of three; camera shots fill the tapped tile, and album picks
 * replace the whole list. Submitting first validates the description. If photos are selected they
 * go through ImageFileCompresser, whose onFinish hands the compressed files to
 * AddCommentFragmentListener, which stores them in mListFile and calls requestComments. Without
 * photos, requestComments runs at once with mListFile null. xq_id and the address text come from
 * the edited model, the default bound area or the address dialog.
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
import com.taldera.o2o.model.TenementRepairsModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ToastUtils;
import com.taldera.o2o.utils.ViewInject;
import com.taldera.permission.AfterPermissionGranted;
import com.taldera.permission.PermissionUtils;
import com.sunday.eventbus.SDEventManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on its own buttons and photo tiles, and receives the permission-library
 * callbacks for the camera and storage requests it makes.
 */
public class TenementRepairsActivity extends CommonBaseActivity implements View.OnClickListener, PermissionUtils.PermissionCallbacks
{
    public static final String TAG = TenementRepairsActivity.class.getSimpleName();
    /**
     * Intent extra keys read by getDefaultData: MODEL carries a serializable TenementRepairsModel
     * and IS_EDIT switches between update and add.
     */
    public static final String MODEL = "MODEL";
    public static final String IS_EDIT = "IS_EDIT";
    public static final int REQUEST_CODE_GET_PHOTO_FROM_ALBUM = 1;
    public static final int CAMERE_CODE = 10;
    public static final int SD_CODE = 11;

    @ViewInject(id = R.id.ll_images)
    private LinearLayout mLl_images;
    @ViewInject(id = R.id.tenement_repairs_head_name)
    private EditText et_name;
    @ViewInject(id = R.id.tenement_repairs_contact)
    private TextView et_contact;
    @ViewInject(id = R.id.tenement_repairs_phone)
    private TextView et_phone;
    @ViewInject(id = R.id.tenement_repairs_address)
    private TextView et_address;
    @ViewInject(id = R.id.tenement_repairs_change_address)
    private TextView et_change_address;
    @ViewInject(id = R.id.tenement_repairs_head_content)
    private EditText et_detail;
    @ViewInject(id = R.id.tenement_repairs_btn)
    private Button btn;
    @ViewInject(id = R.id.tenement_repairs_myself)
    private Button tabMyself;
    @ViewInject(id = R.id.tenement_repairs_common)
    private Button tabCommon;


    /**
     * Takes camera photos; its results come back through AddCommentPhotoProcesserListener once
     * onActivityResult forwards them.
     */
    private PhotoHandler mProcesser;
    private ImageFileCompresser mCompresser;
    /**
     * Bridge between the compresser's onFinish and requestComments.
     */
    private AddCommentFragmentListener mAddCommentFragmentListener;
    /**
     * Compressed files attached to the next submit; null or empty means the request carries no
     * files.
     */
    private List<File> mListFile;
    /**
     * Area id sent as "xq_id"; it stays "0" unless the edited model, a default bound area or the
     * address dialog sets it.
     */
    private String xq_id = "0";
    private boolean isEdit = false;
    /**
     * Model being edited; set only when IS_EDIT is true and requestComments reads its id in update
     * mode.
     */
    private TenementRepairsModel ttm = null;
    /**
     * Bound areas from the server; positions in this list match the rows of the address dialog
     * built by getOptionsByList.
     */
    private List<BindAreaModel> list = new ArrayList<>();

    /**
     * True when the common tab is selected; decides whether "rt" is sent as "2" or "1".
     */
    private boolean isCommon = false;

    private static final int MAX_UPLOAD_IMAGE_COUNT = 9;
    /**
     * Photo tiles in display order, possibly ending with one placeholder (isAddImage) tile that
     * opens the photo menu.
     */
    private List<LocalImageModel> mListModel = new ArrayList<>();
    /**
     * Tile the user last tapped; the camera result writes its path into this model.
     */
    private LocalImageModel mClickModel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // getDefaultData runs after the tiles are bound and before the area request, so an edited
        // record's address and xq_id are already set when the area callback returns early in edit
        // mode.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tenement_repairs);
        initTitle("报修");
        iniView();

        mAddCommentFragmentListener = new AddCommentFragmentListener();

        addProcesser();
        addCompresser();

        bindUploadImageData();
        getDefaultData();
        requestCommentsForArea();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Refills contact and phone from the logged-in user on each resume, so those fields always
        // reflect the current account; a missing login sends the user to LoginActivity instead.
        if (AppHelper.isLogin(this) &&AppHelper.getLocalUser()!=null)
        {
            String uname=AppHelper.getLocalUser().getUser_name();
            String uphone=AppHelper.getLocalUser().getUser_mobile();
            SDViewBinder.setTextView(et_contact,uname);
            SDViewBinder.setTextView(et_phone,uphone);
        }else
            LoginActivity.startActivity(TenementRepairsActivity.this);
    }

    private void getDefaultData()
    {
        Intent tent = getIntent();
        // Without IS_EDIT the screen stays in add mode with the "myself" tab state from isCommon
        // false and xq_id "0".
        isEdit = tent.getBooleanExtra(IS_EDIT, false);

        if (isEdit)
        {
            ttm = (TenementRepairsModel) tent.getSerializableExtra(MODEL);

            if (ttm != null)
            {
                // Repair type "2" selects the common tab; any other value selects myself.
                if(ttm.getRepair_type().equals("2"))
                {
                    tabExchanged(R.id.tenement_repairs_common);
                }else
                    tabExchanged(R.id.tenement_repairs_myself);

                if (!TextUtils.isEmpty(ttm.getRepair_desc()))
                {
                    SDViewBinder.setTextView(et_detail, ttm.getRepair_desc());
                    // Puts the cursor after the restored text so the user continues typing at the
                    // end.
                    et_detail.setSelection(et_detail.getText().length());
                }
                if (!TextUtils.isEmpty(ttm.getRepair_address()))
                {
                    SDViewBinder.setTextView(et_address, ttm.getRepair_address());
                }

                // The edited record's area id is kept as is; in edit mode requestCommentsForArea
                // does not overwrite it.
                xq_id =  ttm.getXq_id();
                Log.i(TAG,"OKHTTP getDefaultData xq_id:"+xq_id);
            }
        }
    }
    private void iniView()
    {
        btn.setOnClickListener(this);
        tabMyself.setOnClickListener(this);
        tabCommon.setOnClickListener(this);
        et_change_address.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Tiles are ImageViews that reuse this listener, so any click that matches none of the
        // fixed ids is treated as a tile click via its tag.
        switch (v.getId())
        {
            case R.id.tenement_repairs_btn:
                // Without selected photos, mListFile is cleared so an earlier compression result
                // is not re-sent, and the request goes out directly. With photos, the request is
                // sent later from the compresser's onFinish.
                if (SDCollectionUtil.isEmpty(getSelectedImages()))
                {
                    mListFile = null;
                    if (validateParam())
                        requestComments();
                }else
                {
                    if (validateParam())
                        compressSelectedImages();
                }
                break;
            case R.id.tenement_repairs_myself:
                tabExchanged(R.id.tenement_repairs_myself);
                break;
            case R.id.tenement_repairs_common:
                tabExchanged(R.id.tenement_repairs_common);
                break;
            case R.id.tenement_repairs_change_address:

                showDialogByList();
                break;
            default:
                Object obj = v.getTag();
                // Only tiles bound by bindImage carry a LocalImageModel tag; other views without
                // one are ignored.
                if (obj != null && obj instanceof LocalImageModel)
                {
                    mClickModel = (LocalImageModel) obj;
                    showDialogByModel();
                }
                break;
        }
    }

    /**
     * Rebuilds the whole grid after any change to mListModel. Each row layout holds three slots.
     * For example, 4 models give rows at i = 0 (models 0 to 2) and i = 3 (model 3). Positions 4
     * and 5 come back null from SDCollectionUtil.get, so bindImage leaves those slots unbound.
     */
    private void bindUploadImageData()
    {
        // The placeholder is appended before drawing so it appears as the last tile when there is
        // room.
        addDefaultImage();
        // Old rows are dropped first; without this, every rebind would append a duplicate grid.
        mLl_images.removeAllViews();

        for (int i = 0; i < mListModel.size(); i++)
        {
            if (i % 3 == 0)
            {
                View item = SDViewUtil.inflate(R.layout.item_comment_upload_image, null);
                ImageView ivImage1 = (ImageView) item.findViewById(R.id.iv_1);
                ImageView ivImage2 = (ImageView) item.findViewById(R.id.iv_2);
                ImageView ivImage3 = (ImageView) item.findViewById(R.id.iv_3);
                ImageView ivClose1 = (ImageView) item.findViewById(R.id.iv_close_1);
                ImageView ivClose2 = (ImageView) item.findViewById(R.id.iv_close_2);
                ImageView ivClose3 = (ImageView) item.findViewById(R.id.iv_close_3);
                LocalImageModel model1 = SDCollectionUtil.get(mListModel, i);
                LocalImageModel model2 = SDCollectionUtil.get(mListModel, i + 1);
                LocalImageModel model3 = SDCollectionUtil.get(mListModel, i + 2);
                bindImage(model1, ivImage1, ivClose1);
                bindImage(model2, ivImage2, ivClose2);
                bindImage(model3, ivImage3, ivClose3);
                mLl_images.addView(item);
            }
        }
    }

    private void bindImage(final LocalImageModel model, ImageView ivImage, ImageView ivClose)
    {
        // A null model means the row slot is past the end of the list; the slot keeps its layout
        // defaults with no listener or tag.
        if (ivImage == null)
        {
            return;
        }

        if (model == null)
        {
            return;
        }

        ivImage.setOnClickListener(this);
        ivImage.setTag(model);

        if (!model.isAddImage())
        {
            // Real photos get a visible close button that removes that exact model and redraws the
            // grid. Placeholder tiles skip this branch and show the add image instead.
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mListModel.remove(model);
                    bindUploadImageData();
                }
            });

            SDViewBinder.setImageView(mActivity, ivImage, "file://" + model.getPath());
        } else
        {
            ivImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ivImage.setImageResource(R.drawable.bg_add_comment_image);
        }
    }

    /**
     * Appends one placeholder tile when there is room and the list does not already end with one.
     * 0 items gives a lone placeholder. 3 real photos gives 3 plus a placeholder. 9 or more items
     * gets none, so a full list shows no add tile.
     */
    private void addDefaultImage()
    {
        int dataSize = mListModel.size();
        if (dataSize >= MAX_UPLOAD_IMAGE_COUNT)
        {
            return;
        } else
        {
            boolean canAdd = false;
            if (dataSize == 0)
            {
                canAdd = true;
            } else if (dataSize > 0 && dataSize < MAX_UPLOAD_IMAGE_COUNT)
            {
                LocalImageModel model = SDCollectionUtil.getLast(mListModel, 0);
                // A null or placeholder last item means nothing is added, which stops repeated
                // rebinds from stacking placeholders.
                if (model == null || model.isAddImage())
                {
                    canAdd = false;
                } else
                {
                    canAdd = true;
                }
            }

            if (canAdd)
            {
                LocalImageModel model = new LocalImageModel();
                mListModel.add(model);
            }
        }
    }

    private void showDialogByModel()
    {
        // The menu has two rows, and the indexes handled below follow the order of
        // getOptionsByModel: 0 is the camera and 1 is the album.
        List<String> listOptions = getOptionsByModel();
        SDSimpleTextAdapter<String> adapter = new SDSimpleTextAdapter<String>(listOptions, this);

        SDDialogMenu dialogMenu = new SDDialogMenu();
        dialogMenu.setAdapter(adapter);
        dialogMenu.setmListener(new SDDialogMenu.SDDialogMenuListener()
        {
            @Override
            public void onItemClick(View v, int index, SDDialogMenu dialog)
            {
                switch (index)
                {
                    case 0:
                        //拍照
                        requestCamerePermission();
                        break;
                    case 1:
                        //相册
                        requestSDPermission();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDismiss(SDDialogMenu menu) {}

            @Override
            public void onCancelClick(View v, SDDialogMenu dialog) {}
        });

        dialogMenu.showBottom();
    }

    public void requestCamerePermission() {
        // Permissions required to take a photo with the camera.
        String[] perms = {Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        // The camera path asks for storage permissions as well as CAMERA; the photo is only taken
        // once all three are held.
        if (PermissionUtils.hasPermissions(this, perms)) {
            getPhotoFromCamera();
        } else {
            // Ask for the missing permissions
            PermissionUtils.requestPermissions(this, "需要摄像头权限", CAMERE_CODE, perms);
        }
    }

    @AfterPermissionGranted(CAMERE_CODE)
    public void getPhotoFromCamera()
    {
        // The photo result arrives later through onActivityResult, which forwards it to mProcesser
        // and then to AddCommentPhotoProcesserListener.onResultFromCamera.
        mProcesser.getPhotoFromCamera(this);
    }

    public void requestSDPermission() {
        // Permissions required to read images from storage.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        if (PermissionUtils.hasPermissions(this, perms)) {
            sdPhoto();
        } else {
            // Ask for the missing permissions
            PermissionUtils.requestPermissions(this, "需要sd卡读取权限", SD_CODE, perms);
        }
    }

    @AfterPermissionGranted(SD_CODE)
    public void sdPhoto()
    {
        // Opens the local image picker with the maximum count and the photos already chosen, so
        // the picker can show them as selected; its answer is handled in onActivityResult under
        // REQUEST_CODE_GET_PHOTO_FROM_ALBUM.
        Intent intent = new Intent(this, LocalImageActivity.class);
        List<LocalImageModel> mListImage = getSelectedImages();
        intent.putExtra("extra_max_selected_image_count", MAX_UPLOAD_IMAGE_COUNT);
        // getSelectedImages returns an ArrayList, which is why this cast to Serializable holds.
        intent.putExtra("extra_has_selected_images", (Serializable) mListImage);
        startActivityForResult(intent, REQUEST_CODE_GET_PHOTO_FROM_ALBUM);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to PermissionUtils, which drives the PermissionCallbacks methods below
        // using this activity.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // If the user denied a permission permanently, tell them which ones are needed.
        if (PermissionUtils.somePermissionsPermanentlyDenied(this, perms)) {
            ToastUtils.show(PermissionUtils.notifyMessage(perms));
        }
    }

    protected void getPhotoFromAlbum()
    {
    }

    /**
     * Returns a new list of real photos only, with placeholder tiles filtered out, so callers can
     * count or upload it without special cases.
     */
    public List<LocalImageModel> getSelectedImages()
    {
        List<LocalImageModel> listSelected = new ArrayList<LocalImageModel>();

        for (LocalImageModel model : mListModel)
        {
            if (!model.isAddImage())
            {
                listSelected.add(model);
            }
        }
        return listSelected;
    }

    private void dealSelectFile(String path)
    {
        // With no tile tapped yet, the camera path is dropped.
        if (mClickModel != null)
        {
            mClickModel.setPath(path);
        }
    }

    /**
     * Builds one File per selected path and starts compression; the results arrive through the
     * listener set in addCompresser. An empty selection starts nothing, so no request would be
     * sent, and onClick only calls this when photos exist.
     */
    public void compressSelectedImages()
    {
        List<LocalImageModel> listSelected = getSelectedImages();
        List<File> listFile = new ArrayList<File>();
        if (!SDCollectionUtil.isEmpty(listSelected))
        {
            for (LocalImageModel model : listSelected)
            {
                listFile.add(new File(model.getPath()));
            }
            mCompresser.compressImageFile(listFile);
        }
    }

    /**
     * 获取图片事件监听
     */
    class AddCommentPhotoProcesserListener implements PhotoHandler.PhotoProcesserListener
    {
        @Override
        public void onResultFromCamera(File file)
        {
            // The camera file path goes into the tapped tile, then the grid is rebuilt so the tile
            // shows the image and a placeholder is added if there is room.
            dealSelectFile(file.getAbsolutePath());
            bindUploadImageData();
        }

        @Override
        public void onFailure(String message)
        {
            if (!TextUtils.isEmpty(message))
            {
                SDToast.showToast(message);
            }
        }

        @Override
        public void onResultFromAlbum(File file) {

        }
    }

    /**
     * 实例化创建图片处理对象
     */
    private void addProcesser()
    {
        mProcesser = new PhotoHandler(this);
        mProcesser.setmListener(new AddCommentPhotoProcesserListener());
    }

    private void addCompresser()
    {
        mCompresser = new ImageFileCompresser();
        mCompresser.setmListener(new ImageFileCompresser.ImageFileCompresserListener()
        {
            // Collects the compressed files for one run; onStart clears it, so files from an
            // earlier submit are not carried over.
            private List<File> nListFile = new ArrayList<>();

            @Override
            public void onSuccess(File file)
            {
                nListFile.add(file);
            }

            @Override
            public void onFailure(String message)
            {
                if (!TextUtils.isEmpty(message))
                {
                    SDToast.showToast(message);
                }
            }

            @Override
            public void onStart()
            {
                SDDialogManager.showProgressDialog("正在处理图片");
                // Clearing here, not in onFinish, keeps the list intact until onCompressFinish has
                // taken it.
                nListFile.clear();
            }

            @Override
            public void onFinish()
            {
                SDDialogManager.dismissProgressDialog();
                if (mAddCommentFragmentListener != null)
                {
                    // The collected list goes out even if some images failed, so the request
                    // carries whichever files compressed successfully.
                    mAddCommentFragmentListener.onCompressFinish(nListFile);
                }
            }
        });
    }
    private List<String> getOptionsByModel()
    {
        List<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("相册");
        return list;
    }

    class AddCommentFragmentListener
    {
        public void onCompressFinish(List<File> files)
        {
            mListFile = files;
            // Stores the compressed files before requestComments so that method attaches them as
            // "file[]" parts.
            requestComments();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result goes to the photo handler first so camera captures are picked up; the album
        // branch then replaces mListModel with the picker's list.
        mProcesser.onActivityResult(requestCode, resultCode, data);
        // The album list is used only when the picker returns result code 10 with a non-empty
        // list; anything else leaves the current tiles unchanged.
        if(requestCode == REQUEST_CODE_GET_PHOTO_FROM_ALBUM && resultCode == 10){
            List<LocalImageModel> mListImage = (List<LocalImageModel>) data.getSerializableExtra("extra_result_selected_images");
            if (mListImage != null && mListImage.size() > 0) {
                mListModel = mListImage;
                bindUploadImageData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy()
    {
        // Removes temporary camera shots and compressed copies made during this screen's lifetime.
        mProcesser.deleteTakePhotoFiles();
        mCompresser.deleteCompressedImageFile();
        super.onDestroy();
    }

    /**
     * The selected tab's button is disabled and the other enabled, so it acts as a two-way toggle;
     * ids other than the two tabs leave state unchanged.
     */
    private void tabExchanged(int checkedId)
    {
        if(checkedId == R.id.tenement_repairs_myself)
        {
            isCommon = false;
            tabMyself.setEnabled(false);
            tabCommon.setEnabled(true);
        }else if(checkedId == R.id.tenement_repairs_common)
        {
            isCommon = true;
            tabMyself.setEnabled(true);
            tabCommon.setEnabled(false);
        }
    }

    /**
     * Builds and uploads the repair request. Nothing is sent unless a user is logged in and the
     * local user exists, and no toast is shown in that case.
     */
    protected void requestComments()
    {
        if (AppHelper.isLogin(mActivity)){
            if (AppHelper.getLocalUser()!=null)
            {
                RequestModel model = new RequestModel();
                model.putCtl("repair");
                // Edit mode sends act "update" with the edited record's id, which relies on ttm
                // being set by getDefaultData; otherwise act "add" is sent.
                if (isEdit)
                {
                    model.putAct("update");
                    model.put("id", ttm.getId());
                } else
                {
                    model.putAct("add");
                }

                if(isCommon)
                    model.put("rt", "2");

                else
                    model.put("rt", "1");

                model.put("xq_id", xq_id);
                model.put("rp","");

                // Null text from the contact, phone or address view is sent as an empty string.
                model.put("user", et_contact.getText()==null?"":et_contact.getText().toString());
                model.put("u_id", AppHelper.getLocalUser().getUser_id());
                model.put("tel", et_phone.getText()==null?"":et_phone.getText().toString());
                model.put("addr", et_address.getText()==null?"":et_address.getText().toString());
                model.put("desc", et_detail.getText()!=null ?et_detail.getText().toString():"");

                model.putUser();

                // Each compressed file becomes its own "file[]" part; when mListFile is null or
                // empty the request has no file parts.
                if (mListFile != null && mListFile.size() > 0)
                {
                    for (File file : mListFile)
                    {
                        model.putMultiFile("file[]", file);
                    }
                }
                RequestCallBack handler = new RequestCallBack<String>()
                {
                    @Override
                    public void onStart()
                    {
                        SDDialogManager.showProgressDialog("请稍候...");
                    }

                    @Override
                    public void onFailure(Exception e, String strMsg)
                    {
                        // Shows the server message, or a generic failure text when it is empty.
                        SDToast.showToast(TextUtils.isEmpty(strMsg) ? "提交失败" : strMsg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info)
                    {
                        BaseActModel root = JsonUtil.json2Object(info.result, BaseActModel.class);
                        // Only status 1 counts as success. It posts COMMENT_SUCCESS for other
                        // screens and closes this one. Any other status just ends with onFinish
                        // dismissing the dialog.
                        if (!SDInterfaceUtil.isActModelNull(root))
                        {
                            if (root.getStatus() == 1)
                            {
                                SDEventManager.post(EnumEventTag.COMMENT_SUCCESS.ordinal());
                                SDDialogManager.dismissProgressDialog();
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFinish()
                    {
                        SDDialogManager.dismissProgressDialog();
                    }
                };
                InterfaceServer.getInstance().upLoadFile(model, handler);
            }
        }
    }

    /**
     * Loads the user's bound areas into list for the address dialog. In add mode it also fills the
     * address and xq_id from the first area flagged as default.
     */
    protected void requestCommentsForArea()
    {
        CommonHttpUtil.getInstance().getBindAreaList(new CommonHttpUtil.OnCommonHttpDataListener<BindAreaListModel>()
        {
            @Override
            public void onSuccess(BindAreaListModel actModel)
            {
                if (!SDInterfaceUtil.isActModelNull(actModel))
                {
                    list=actModel.getList();
                    if(list!=null && list.size()>0)
                    {
                        /**
                         * 先判断是否为重新编辑
                         * */
                        if(isEdit)
                            return;
                        /**
                         * 遍历获得默认地址
                         * */
                        for(BindAreaModel t:list)
                        {
                            // The first area whose is_default equals "1" wins, and the loop stops
                            // there; with no default, the address stays empty and xq_id keeps its
                            // value.
                            if (!TextUtils.isEmpty(t.getIs_default()) && t.getIs_default().equals("1"))
                            {
                                /**
                                 * 拼接地址
                                 * */
                                StringBuilder newAddress=new StringBuilder();
                                // Non-empty parts are joined with their unit suffixes and empty
                                // parts skipped. For example, xq "A", building "3", unit "2",
                                // empty floor and room "501" give "A3栋2单元501室".
                                if(!TextUtils.isEmpty(t.getXq()))
                                    newAddress.append(t.getXq());

                                if(!TextUtils.isEmpty(t.getBuilding()))
                                {
                                    newAddress.append(t.getBuilding());
                                    newAddress.append("栋");
                                }

                                if(!TextUtils.isEmpty(t.getUnit()))
                                {
                                    newAddress.append(t.getUnit());
                                    newAddress.append("单元");
                                }
                                if(!TextUtils.isEmpty(t.getFloor()))
                                {
                                    newAddress.append(t.getFloor());
                                    newAddress.append("层");
                                }
                                if(!TextUtils.isEmpty(t.getRoom()))
                                {
                                    newAddress.append(t.getRoom());
                                    newAddress.append("室");
                                }
                                //赋值
                                SDViewBinder.setTextView(et_address, newAddress.toString());
                                xq_id = t.getXq_id();
                                Log.i(TAG,"OKHTTP requestCommentsForArea xq_id:"+xq_id);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure()
            {
            }
        });
    }

    private void showDialogByList()
    {
        List<String> listOptions = getOptionsByList();

        // With no bound areas the dialog is not shown at all, so the address can then only come
        // from the edit model.
        if (listOptions!=null && listOptions.size()!=0) {
            SDSimpleTextAdapter<String> adapterdata = new SDSimpleTextAdapter<String>(listOptions, mActivity);

            SDDialogMenu dialog = new SDDialogMenu();
            dialog.setAdapter(adapterdata);
            dialog.setmListener(new SDDialogMenu.SDDialogMenuListener() {
                @Override
                public void onItemClick(View v, int index, SDDialogMenu dialog) {
                    // index lines up with list because getOptionsByList adds one row per list
                    // entry in the same order.
                    BindAreaModel t=list.get(index);
                    StringBuilder newAddress=new StringBuilder();

                    // Builds the address with the same rules as the default-area branch in
                    // requestCommentsForArea, so both produce the same text for one area.
                    if(!TextUtils.isEmpty(t.getXq()))
                        newAddress.append(t.getXq());

                    if(!TextUtils.isEmpty(t.getBuilding())) {
                        newAddress.append(t.getBuilding());
                        newAddress.append("栋");
                    }

                    if(!TextUtils.isEmpty(t.getUnit())) {
                        newAddress.append(t.getUnit());
                        newAddress.append("单元");
                    }
                    if(!TextUtils.isEmpty(t.getFloor())) {
                        newAddress.append(t.getFloor());
                        newAddress.append("层");
                    }
                    if(!TextUtils.isEmpty(t.getRoom())) {
                        newAddress.append(t.getRoom());
                        newAddress.append("室");
                    }
                    //赋值
                    SDViewBinder.setTextView(et_address, newAddress.toString());
                    // The chosen area's id replaces any earlier xq_id, including one from an
                    // edited record.
                    xq_id = t.getXq_id();
                    Log.i(TAG,"OKHTTP showDialogByList xq_id:"+xq_id);
                }

                @Override
                public void onDismiss(SDDialogMenu menu) {
                }

                @Override
                public void onCancelClick(View v, SDDialogMenu dialog) {
                }
            });

            dialog.showBottom();
        }
    }

    /**
     * Returns one row per bound area, labelled only by its xq value, and an empty list when none
     * are loaded yet.
     */
    private List<String> getOptionsByList()
    {
        List<String> list1 = new ArrayList<>();
        if(list!=null && list.size()>0) {
            for(BindAreaModel t:list)
            {
                list1.add(t.getXq());
            }
            return list1;
        }
        return list1;
    }

    private boolean validateParam()
    {
        // Only the description is required; contact, phone and address may be empty and are sent
        // as they are.
        if (TextUtils.isEmpty(et_detail.getText().toString()))
        {
            SDToast.showToast("描述内容不能为空");
            return false;
        }
        return true;
    }

}
