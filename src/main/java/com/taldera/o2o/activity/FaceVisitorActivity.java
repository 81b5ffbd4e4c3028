/*
 * Registers a visitor face record and lists a house's existing records across two tabs. A photo
 * from TakePhotoActivity goes through cropSuccess into detector, which decodes it on a worker
 * thread; process then runs OpenCV cascade detection on it. When exactly one face is found, the
 * image is scaled to 480x640, written to external storage and queued in mListFile for upload.
 * commit validates the form, fills the shared map and sends it with mListFile, while tapping a
 * listed record reloads it into the form through requestInfo and refreshView. The cascade is
 * loaded in onResume, and until it loads process finds no faces.
 */
package com.taldera.o2o.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.FaceAdapter;
import com.taldera.o2o.constant.ApkConstant;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.model.BindAreaListModel;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.model.act.FaceActModel;
import com.taldera.o2o.model.act.FaceCommitActModel;
import com.taldera.o2o.model.act.FaceInfoActModel;
import com.taldera.o2o.model.act.FaceListActModel;
import com.taldera.o2o.utils.ImageCropHelper;
import com.taldera.o2o.utils.SDDateUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.SDValidateUtil;
import com.taldera.o2o.utils.ToastUtils;
import com.taldera.o2o.view.AsteriskPasswordTransformationMethod;
import com.taldera.o2o.view.DatePickerDialog;
import com.taldera.o2o.view.TimePickerDialog;
import com.taldera.permission.PermissionUtils;
import com.taldera.utils.ToastUtil;
import com.taldera.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

public class FaceVisitorActivity extends TakePhotoActivity {

    /**
     * Tag for most Log calls in this class.
     */
    private static final String TAG = "Detecter_Test";

    /**
     * Full-size RGBA matrix filled from the decoded bitmap; detector creates a new one for each
     * image.
     */
    private Mat mRgba;

    /**
     * Grayscale copy of mRgba, equalized in place before detection; onCameraViewStarted allocates
     * it for each image.
     */
    private Mat mGray;

    private ImageView ivFace;

    /**
     * Assigned in onCreate before any click can reach the add button; its isEnbledCompress flag
     * decides whether cropSuccess reads the compressed path or the original path.
     */
    private ImageCropHelper customHelper;
    /**
     * Files sent by commitFace. cropSuccess clears it and adds the picked file, then a successful
     * save adds the saved JPEG through showImage, so one pick can leave two entries.
     */
    private final List<File> mListFile = new ArrayList<>();
    /**
     * Request parameters reused across commits; refreshView also writes the auth times here, so
     * values persist between calls.
     */
    private final HashMap<String, Object> map = new HashMap<>();

    private Activity mContext;
    private ProgressDialog progress;

    private ListView ll_success;
    private TextView tv_start_time;
    private EditText et_name;
    private EditText et_mobile;
    private TabLayout tab_visitor;
    private Spinner sp_type;
    private View sl_commit;

    /**
     * Location fields sent by commit. They are seeded from the intent, then overwritten by
     * refreshView or, while no record is loaded, by the default bound area.
     */
    private String area_id;
    private String area_addr;
    private String door_code;
    private String path;
    /**
     * Id of the record shown in the form; 0 makes requestInfo skip getFaceInfo.
     */
    private int reg_id;
    /**
     * Set only by refreshView or the default-area callback; while it is empty, onStart skips the
     * list reload.
     */
    private String house_id;
    /**
     * Selected start date and time; month is kept 1-based, so it is reduced by 1 for DatePicker
     * and increased by 1 after reading Calendar.MONTH.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private DatePickerDialog dialog;
    private TimePickerDialog timeDialog;
    private BindAreaModel defaultArea;
    private TextView tv_area;
    /**
     * Record image path from the intent or a tapped row; when it is non-empty, commit does not
     * require a new photo.
     */
    private String img_path;


    static {
        // Runs at class initialization, before any Mat is constructed.
        System.loadLibrary("opencv_java4"); //OpenCV本地库名称
    }

    /**
     * Fixed 640-row by 480-column target for the resize in process.
     */
    private Mat mCut;

    /**
     * 存储权限的请求码
     */
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 201;

    /**
     * Mat constructors take rows before columns, so mCut is built as (HEIGHT, WIDTH) while
     * Bitmap.createBitmap takes (WIDTH, HEIGHT).
     */
    private static final int CUT_LIMIT_WIDTH = 480;

    private static final int CUT_LIMIT_HEIGHT = 640;

    /**
     * 缓存裁剪结果的bitmap数量
     */
    private static final int tempSize = 1;

    /**
     * process writes slot 0 and onStoragePermissionGranted reads the slot chosen by index.
     */
    private final Bitmap bitmap[] = new Bitmap[tempSize];
    private static final int limitUploadImage = 1;

    /**
     * Record loaded by requestInfo; once it is set, the area callback stops overwriting the
     * location fields.
     */
    private FaceActModel faceActModel;
    private FaceAdapter adapter;

    /**
     * Mirrors the visible tab (0 form, 1 list); onStart reloads the list only for 1.
     */
    private int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anonymous callbacks use this reference for dialogs, Glide and toasts.
        mContext = this;
        setContentView(R.layout.activity_face_visitor);

        findViewById(R.id.iv_add_device_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sl_commit = findViewById(R.id.sl_commit);
        ll_success = findViewById(R.id.lv_list);
        tv_start_time = findViewById(R.id.tv_start_time);
        et_name = findViewById(R.id.et_name);
        et_mobile = findViewById(R.id.et_mobile);
        // Only the displayed characters are masked; getText still returns the digits typed.
        et_mobile.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        tv_area = findViewById(R.id.tv_area);
        tab_visitor = findViewById(R.id.tab_visitor);
        // The first child of the TabLayout is its tab strip; dividers with 40 px padding are drawn
        // between tabs.
        LinearLayout linearLayout = (LinearLayout) tab_visitor.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        linearLayout.setDividerPadding(40);
        // Tab 0 shows the form and tab 1 the list; commit and itemClick switch tabs the same way
        // in code.
        tab_visitor.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position == 0) {
                    selectedPosition = 0;
                    sl_commit.setVisibility(View.VISIBLE);
                    ll_success.setVisibility(View.GONE);
                } else if (position == 1) {
                    selectedPosition = 1;
                    sl_commit.setVisibility(View.GONE);
                    ll_success.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        findViewById(R.id.ll_visitor_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the TakePhoto pick-and-crop flow, whose result arrives in takeSuccess,
                // takeFail or takeCancel.
                customHelper.onClick(0, getTakePhoto());
            }
        });

        ivFace = findViewById(R.id.iv_face);

        // Initial values come from the current time in the GMT+8:00 zone; for example,
        // Calendar.MONTH 0 is stored as month 1.
        final Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        // Receives month-1 because DatePicker months are 0-based; the listener adds 1 back, so
        // monthOfYear 2 is stored as 3 and shown as 03.
        dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int pickedYear, int monthOfYear, int dayOfMonth) {
                year = pickedYear;
                month = monthOfYear + 1;
                day = dayOfMonth;
                tv_start_time.setText(String.format(Locale.getDefault(), "%d/%s/%s", year, revert(month), revert(day)));
            }
        }, year, month - 1, day);
        // The end-time label shows only hour and minute. The date part of the commit time comes
        // from the date dialog.
        timeDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onDateSet(TimePicker view, int hourOfDay, int hMinute) {
                hour = hourOfDay;
                minute = hMinute;
                tv_end_time.setText(String.format("%s:%s", revert(hourOfDay), revert(hMinute)));
            }
        }, hour, minute);
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDialog.show();
            }
        });
        // Shows the initial values before any pick; revert pads each field to two digits.
        tv_start_time.setText(String.format(Locale.getDefault(), "%d/%s/%s", year, revert(month), revert(day)));
        tv_end_time.setText(String.format("%s:%s", revert(hour), revert(minute)));

        sp_type = findViewById(R.id.sp_type);

        // The selected spinner position decides the value commit passes to SDDateUtil.getDelayDay:
        // position 0 passes 12 and position 1 passes 24.
        String[] mList = getResources().getStringArray(R.array.face_visitor_type);

        ArrayAdapter<String> accountTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mList);
        accountTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //将适配器添加到下拉列表上
        sp_type.setAdapter(accountTypeAdapter);


        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });


        // One image per pick, and the crop aspect is 720 by 960.
        customHelper = ImageCropHelper.of(limitUploadImage, true);
        customHelper.setAspectXY(720, 960, false);

        // A tapped row loads that record into the form through itemClick.
        ll_success.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    FaceActModel item = (FaceActModel) adapter.getItem(position);
                    itemClick(item.getImg_src_path(), item.getId());
                }
            }
        });
        // initData must run first, because requestInfo decides from img_path and reg_id whether to
        // fetch a record.
        initData();
        requestInfo();
    }

    private TextView tv_end_time;

    /**
     * reg_id is parsed only when img_path is present; a missing or non-numeric extra makes
     * parseInt throw, the exception is caught and reg_id stays 0.
     */
    private void initData() {
        this.area_id = getIntent().getStringExtra("area_id");
        this.area_addr = getIntent().getStringExtra("area_addr");
        this.door_code = getIntent().getStringExtra("door_code");
        this.img_path = getIntent().getStringExtra("img_path");
        if (!TextUtils.isEmpty(img_path)) {
            path = getImg_path(img_path);
            String reg_id = getIntent().getStringExtra("reg_id");
            try {
                this.reg_id = Integer.parseInt(reg_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private String getImg_path(String src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(src) && src.length() >= 2) {
            stringBuilder.append("http://").append(ApkConstant.SERVER_API_URL_MID()).append(src.substring(1));
        }
        return stringBuilder.toString();
    }

    /**
     * Refreshes the list when the activity returns with the list tab showing, so records added
     * elsewhere appear.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (selectedPosition == 1) {
            if (!TextUtils.isEmpty(house_id)) {
                requestData(house_id);
            }
        }
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    /**
     * Only shows the message; the superclass method is not called here.
     */
    @Override
    public void takeFail(TResult result, String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        cropSuccess(result.getImages());
    }

    /**
     * Collects one path per returned image and runs detection only when exactly one non-empty path
     * was collected.
     */
    private void cropSuccess(ArrayList<TImage> image) {
        if (image == null) {
            return;
        }
        // Discards earlier picks and saved JPEGs so commit uploads only files from this pick.
        mListFile.clear();
        for (int i = 0; i < image.size(); i++) {
            String image_path;
            if (customHelper.isEnbledCompress()) {
                image_path = image.get(i).getCompressPath();
            } else {
                image_path = image.get(i).getOriginalPath();
            }

            Log.d(TAG, "image select success ,image path：" + image_path);
            if (!TextUtils.isEmpty(image_path)) {
                mListFile.add(new File(image_path));
            }
        }
        if (mListFile.size() == 1) {
            detector(mListFile.get(0).getAbsolutePath());
        }

    }

    /**
     * Two-digit text for date and time fields: 7 gives "07" and 12 gives "12".
     */
    private String revert(int param) {
        String format = "0" + param;
        if (param >= 10) {
            format = String.valueOf(param);
        }
        return format;
    }

    /**
     * Returns null when the file is missing, decoding fails or an exception is thrown.
     */
    private Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Empty paths are ignored; the showImage call with an empty string adds nothing to mListFile.
     */
    private void detector(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        showImage("");
        // Decoding and detection run off the UI thread; width, height and the Mat fields are
        // shared with process through the instance.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bm = getDiskBitmap(path);
                if (bm == null) {
                    return;
                }
                width = bm.getWidth();
                height = bm.getHeight();
                Log.e("cloud_ads", "Test  bitmap width" + width + "x" + height);

                mRgba = new Mat(width, height, CvType.CV_8UC4);
                Utils.bitmapToMat(bm, mRgba); // 把位图转换为矩阵
                // Allocates mGray, mCut and the bitmap slots for this image before process writes
                // into them.
                onCameraViewStarted(width, height);
                process(mRgba);
            }
        }).start();
    }

    private int width;
    private int height;


    /**
     * Calls the loader callback directly with SUCCESS, so the cascade is rebuilt from resources on
     * every resume; the native library is already loaded by the static block.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mLoaderCallback.onManagerConnected(BaseLoaderCallback.SUCCESS);
    }

    /**
     * Called from detector for each image, despite its name; it replaces mGray, mCut and every
     * cached bitmap, which use RGB_565 and so have no alpha channel.
     */
    public void onCameraViewStarted(int width, int height) {

        mGray = new Mat(width, height, CvType.CV_8UC4);
        mCut = new Mat(CUT_LIMIT_HEIGHT, CUT_LIMIT_WIDTH, CvType.CV_8UC4);
        for (int i = 0; i < tempSize; i++) {
            bitmap[i] = Bitmap.createBitmap(CUT_LIMIT_WIDTH, CUT_LIMIT_HEIGHT, Bitmap.Config.RGB_565);
        }

    }

    /**
     * 保存方法
     */
    @SuppressLint("WrongConstant")
    private void save() {
        // Below API 23, permissions are granted at install, so the write goes ahead directly.
        boolean isHasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                isHasPermission = true;
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
            }

        } else {
            isHasPermission = true;
        }
        // When permission has to be requested, nothing is written here. The bitmap is written
        // once the permission result reports it granted.
        if (isHasPermission)
            onStoragePermissionGranted();
    }

    /**
     * Bitmap slot to save; process sets it to 0 before save, and it is read again if saving waits
     * for the permission result.
     */
    private int index;

    private void onStoragePermissionGranted() {
        // The file name is the current millisecond count plus ".jpg", so saves made in different
        // milliseconds get different names.
        saveBitmap(System.currentTimeMillis() + ".jpg", bitmap[index]);
    }

    /**
     * Writes into a folder named "1" under the external storage root, creating it if needed, at
     * JPEG quality 100.
     */
    private void saveBitmap(String bitName, Bitmap bm) {
        String targetPath = Environment.getExternalStorageDirectory().getPath() + "/1/";
        File path = new File(targetPath);
        if (!path.exists()) {
            boolean pathDir = path.mkdirs();
            Log.i(TAG, "TargetPath isn't exist:" + pathDir);
        }
        File tarFile = new File(targetPath, bitName);
        try {
            FileOutputStream out = new FileOutputStream(tarFile);
            // A false result from compress is turned into an IOException, so the catch block skips
            // showImage.
            if (!bm.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.close();
                throw new IOException("compress failed");
            }
            out.flush();
            out.close();
            Log.i(TAG, "The picture is save to your phone!");
        } catch (IOException e) {
            Log.e(TAG, "save picture io exception");
            return;
        }
        // The path is shown and added to mListFile only when writing succeeded.
        showImage(tarFile.getAbsolutePath());
    }

    /**
     * Any denied entry routes to PermissionUtils. An empty grantResults counts as all granted, but
     * the length check below then blocks the save.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        boolean hasAllGranted = true;
        if (grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasAllGranted = false;
                    break;
                }
            }
        }

        if (!hasAllGranted) {
            PermissionUtils.onPermissionsPermanentlyDenied(this, "读取文件", Arrays.asList(permissions));
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode == STORAGE_PERMISSION_REQUEST_CODE && grantResults.length > 0) {
                onStoragePermissionGranted();
            }
        }
    }

    /**
     * Only a single detected face lets the image through; the face rectangle is used just for
     * counting, and the saved output is the full frame.
     */
    private void process(Mat source) {
        //1.彩图，变为黑白照片。 RGBA变为灰度图
        Imgproc.cvtColor(source, mGray, Imgproc.COLOR_RGBA2GRAY);

        //2.均衡化，补光，增强不明显的对比度。也叫直方图的均衡化
        Imgproc.equalizeHist(mGray, mGray);

        //3.识别当前图片里面是否有人脸，并且返回到对应的数组中
        //系列的容器
        MatOfRect faces = new MatOfRect();
        // When the cascade failed to load, faces stays empty and the no-face toast follows. The
        // size bounds run from 50x50 up to 70% of each dimension, so a 1000x800 image allows faces
        // up to 700x560.
        if (mJavaDetector != null) {
            //返回当前人脸所在的矩形坐标
            //6个参数
            //param1：灰度图片
            //param2：人脸容器
            //param3和param4：缩放比例和相邻次数
            //param5和param6：设置最小和最大人脸
            //参数5和参数6，用于优化识别精度
            mJavaDetector.detectMultiScale(mGray, faces, 1.1, 3, 0,
                    new Size(mAbsoluteFaceSize, mAbsoluteFaceSize),
                    new Size(width * 0.7, height * 0.7)
            );
        }
        //4.取出矩形数组
        Rect[] rects = faces.toArray();
        // Both the zero-face and multi-face cases stop before saving; with 2 faces, the toast
        // shows the more_face text followed by "2".
        if (rects == null || rects.length == 0) {
            ToastUtil.show(getString(R.string.none_face));
            return;
        } else if (rects.length > 1) {
            ToastUtil.show(getString(R.string.more_face) + rects.length);
            return;
        }

        //将整张图片缩放到裁剪尺寸
        Imgproc.resize(source, mCut, mCut.size());
        // bitmap[0] is 480x640, the same size as mCut, as matToBitmap requires.
        Utils.matToBitmap(mCut, bitmap[0]);
        index = 0;
        save();
    }

    /**
     * Smallest face side, in pixels, that detectMultiScale will report.
     */
    private static final int mAbsoluteFaceSize = 50;
    private CascadeClassifier mJavaDetector;
    /**
     * On SUCCESS it builds the detector and logs load errors; other statuses are passed to
     * BaseLoaderCallback.
     */
    private final BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    try {
                        initFaceDetector();
                    } catch (IOException e) {
                        Log.e(TAG, "Failed to load cascade. Exception thrown: " + e);
                    }
                    break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };


    /**
     * CascadeClassifier loads from a file path, so the raw resource is copied in 4 KB chunks into
     * a private app directory, loaded, and the copy and directory are deleted afterwards. An empty
     * classifier is stored as null so process can skip detection.
     */
    private void initFaceDetector() throws IOException {
        // load cascade file from application resources
        InputStream is = getResources().openRawResource(R.raw.lbpcascade_frontalface_improved);
        File cascadeDir = getDir("cascade", Context.MODE_PRIVATE);
        File mCascadeFile = new File(cascadeDir, "lbpcascade_frontalface_improved.xml");
        FileOutputStream os = new FileOutputStream(mCascadeFile);
        byte[] buffer = new byte[4096];
        int bytesRead;
        while ((bytesRead = is.read(buffer)) != -1) {
            os.write(buffer, 0, bytesRead);
        }
        is.close();
        os.close();
        //创建人脸识别级联分类器，加载xml文件
        mJavaDetector = new CascadeClassifier(mCascadeFile.getAbsolutePath());
        if (mJavaDetector.empty()) {
            mJavaDetector = null;
        } else {
            Log.i(TAG, "Loaded cascade classifier from " + mCascadeFile.getAbsolutePath());
        }

        boolean del = mCascadeFile.delete();
        boolean cas = cascadeDir.delete();
        Log.i(TAG, "cascadeDir delete:" + del + " cas:" + cas);
    }


    /**
     * 显示加载对话框
     */
    private void showLoadingDialog(final String msg) {
        // Does nothing once the activity is finishing or destroyed. It posts to the UI thread
        // because network callbacks call it, and it reuses one non-cancelable dialog.
        if (!this.mContext.isFinishing() && !this.mContext.isDestroyed()) {
            this.mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progress == null) {
                        progress = new ProgressDialog(mContext);
                    }
                    progress.setMessage(msg);
                    progress.setCancelable(false);
                    progress.show();
                }
            });
        }
    }

    /**
     * 关闭加载对话框
     */
    private void dismissLoadingDialog() {
        // Dismisses on the UI thread; it does nothing if no dialog was ever created.
        if (!this.mContext.isFinishing() && !this.mContext.isDestroyed()) {
            this.mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progress != null) {
                        progress.dismiss();
                    }
                }
            });

        }
    }

    /**
     * On the UI thread, a non-empty path is added to mListFile and the path is loaded into ivFace.
     */
    private void showImage(final String path) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(path)) {
                    mListFile.add(new File(path));
                }
                Glide.with(mContext)
                        .load(path)
                        .into(ivFace);
            }
        });
    }

    /**
     * Checks run in order: name and phone present, a photo (record image or queued file), end not
     * before start, phone format. Only after all pass does the loading dialog appear and the
     * request go out.
     */
    private void commit() {
        String name = et_name.getText().toString();
        String phone = et_mobile.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
            ToastUtil.show(getString(R.string.tip_name_phone));
            return;
        }
        if (TextUtils.isEmpty(img_path) && mListFile.size() == 0) {
            ToastUtil.show(getString(R.string.visitor_add_face_tipe));
            return;
        }
        // For example, hour 9 and minute 5 give a time part of "09:05:00".
        final String startTime = String.format(Locale.getDefault(), "%d-%s-%s %s:%s:00", year, revert(month), revert(day), revert(hour), revert(minute));
        String endTime = startTime;
        // Any spinner position other than 0 or 1 leaves the end time equal to the start time.
        if (sp_type.getSelectedItemPosition() == 0) {
            endTime = SDDateUtil.getDelayDay(startTime, 12);
        } else if (sp_type.getSelectedItemPosition() == 1) {
            endTime = SDDateUtil.getDelayDay(startTime, 24);
        }

        map.put("auth_begin_time", startTime);
        map.put("auth_end_time", endTime);
        // Both times are read back from the map and parsed to milliseconds, and an end before the
        // start is rejected.
        long beginMillis = SDDateUtil.stringLongToMil((String) map.get("auth_begin_time"));
        long endMillis = SDDateUtil.stringLongToMil((String) map.get("auth_end_time"));
        if (endMillis < beginMillis) {
            ToastUtil.show(getString(R.string.tip_time));
            return;
        }
        if (!SDValidateUtil.isCellPhoneNumber(phone)) {
            ToastUtil.show(getString(R.string.tip_phone));
            return;
        }
        showLoadingDialog(getString(R.string.wait_tip));
        // Type 2 matches the type requestData passes to getFaceList, so the new record appears in
        // the reloaded list.
        map.put("face_type", 2);
        map.put("house_id", house_id);
        map.put("area_id", area_id);
        map.put("area_addr", area_addr);
        map.put("door_code", door_code);
        map.put("user_name", name);
        map.put("mobile", phone);


        // On success the list tab is selected and reloaded; the loading dialog is closed by
        // requestData's callbacks rather than here.
        CommonHttpUtil.getInstance().commitFace(map, mListFile, new CommonHttpUtil.OnCommonHttpListener<FaceCommitActModel>() {
            @SuppressLint("WrongConstant")
            @Override
            public void onSuccess(FaceCommitActModel listModel) {
                sl_commit.setVisibility(View.GONE);
                ll_success.setVisibility(View.VISIBLE);
                selectedPosition = 1;
                tab_visitor.getTabAt(1).select();
                requestData(house_id);
            }

            @Override
            public void onFailure(String error) {
                // Duration 0 equals Toast.LENGTH_SHORT.
                Toast.makeText(mContext, error, 0).show();
                dismissLoadingDialog();
            }

        });

    }

    /**
     * Stores the record's identity first, because requestInfo needs both img_path and a non-zero
     * reg_id to fetch the record.
     */
    private void itemClick(String img_path, int reg_id) {
        this.reg_id = reg_id;
        this.img_path = img_path;
        sl_commit.setVisibility(View.VISIBLE);
        ll_success.setVisibility(View.GONE);
        selectedPosition = 0;
        tab_visitor.getTabAt(0).select();
        requestInfo();
    }

    /**
     * Both requests share one loading dialog, so whichever callback finishes first can dismiss it.
     */
    private void requestInfo() {
        if (!TextUtils.isEmpty(img_path) && reg_id != 0) {
            showLoadingDialog(getString(R.string.loading_data));
            CommonHttpUtil.getInstance().getFaceInfo(  reg_id, new CommonHttpUtil.OnCommonHttpListener<FaceInfoActModel>() {

                @Override
                public void onSuccess(FaceInfoActModel listModel) {
                    faceActModel = listModel.getFace_info();
                    refreshView();
                    dismissLoadingDialog();
                }

                @Override
                public void onFailure(String error) {
                    dismissLoadingDialog();
                    ToastUtil.show(error);
                }

            });
        }
        // The bound-area request always runs, alongside getFaceInfo when that is issued. Once a
        // record is loaded, the area callback keeps its house_id, area_id, area_addr and
        // door_code.
        requestCommentsForArea();

    }

    /**
     * Copies the record into the location fields, the preview and the form, so the next commit
     * reuses its house and location data.
     */
    private void refreshView() {
        if (faceActModel == null) {
            return;
        }
            house_id = faceActModel.getHouse_id();
            area_id = faceActModel.getArea_id();
            area_addr = faceActModel.getArea_addr();
            door_code = faceActModel.getDoor_code();
            // The record path is handed to Glide unchanged, unlike the intent path, which
            // getImg_path turns into a URL.
            path = faceActModel.getImg_path();
            reg_id = faceActModel.getId();
            String auth_begin_time = faceActModel.getAuth_begin_time();

            // The start label gets the text before the first space of the begin time.
            String[] auth_begin_time_arr = auth_begin_time.split(" ");
            if (auth_begin_time_arr.length > 0) {
                tv_start_time.setText(auth_begin_time_arr[0]);
            }
            map.put("auth_begin_time", faceActModel.getAuth_begin_time());
            map.put("auth_end_time", faceActModel.getAuth_end_time());
            Glide.with(this)
                    .load(path)
                    .into(ivFace);


            long endTime = SDDateUtil.stringLongToMil(faceActModel.getAuth_end_time());
            long startTime = SDDateUtil.stringLongToMil(faceActModel.getAuth_begin_time());

            // Start fields are reset from the record's begin time so the next commit reuses it.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(startTime);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH) + 1;
            day = c.get(Calendar.DAY_OF_MONTH);
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
            tv_end_time.setText(String.format(Locale.getDefault(), "%s:%s", revert(hour), revert(minute)));
            // A gap of 86,400,000 ms divides to 86400, equal to 24*60*60, and selects position 1;
            // a 43,200,000 ms gap gives 43200 and selects 0.
            if ((endTime - startTime) / 1000 == 24 * 60 * 60) {
                sp_type.setSelection(1);
            } else {
                sp_type.setSelection(0);
            }
            Log.d(TAG, " startTime:" + startTime + " endTime:" + endTime);
            et_name.setText(faceActModel.getUser_name());
            et_mobile.setText(faceActModel.getMobile());
    }

    /**
     * A null or empty result clears an existing adapter but creates none; the adapter is created
     * on the first non-empty list.
     */
    private void requestData(String house_id) {
        CommonHttpUtil.getInstance().getFaceList(house_id, 2, new CommonHttpUtil.OnCommonHttpListener<FaceListActModel>() {
            @Override
            public void onSuccess(FaceListActModel listModel) {
                if (listModel.getList() == null || listModel.getList().size() == 0) {
                    if (adapter != null) {
                        adapter.setList(new ArrayList<>());
                    }
                } else {
                    if (adapter == null) {
                        adapter = new FaceAdapter(mContext, 2);
                        ll_success.setAdapter(adapter);
                    }
                    adapter.setList(listModel.getList());
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(mContext, error, 0).show();
                dismissLoadingDialog();
            }

        });

    }

    /**
     * 请求绑定房屋
     */
    protected void requestCommentsForArea() {
        // Uses the first bound area whose is_default is "1". The area label and list reload use it
        // in every case, but the location fields take its values only while no record is loaded.
        showLoadingDialog(getString(R.string.loading_data));
        CommonHttpUtil.getInstance().getBindAreaList(new CommonHttpUtil.OnCommonHttpDataListener<BindAreaListModel>() {

            @Override
            public void onSuccess(BindAreaListModel actModel) {

                if (!SDInterfaceUtil.isActModelNull(actModel)) {
                    List<BindAreaModel> areasList = actModel.getList();
                    if (areasList != null) {
                        if (areasList.size() > 0) {
                            for (BindAreaModel model : areasList) {
                                if (!TextUtils.isEmpty(model.getIs_default()) && model.getIs_default().equals("1")) {
                                    defaultArea = model;
                                    // door_code joins the four Util.addZeroForNum results (widths
                                    // 4, 2, 2, 2), and the same four values fill the area_addr
                                    // format string.
                                    String ld = Util.addZeroForNum(defaultArea.getBuilding(), 4);
                                    String dy = Util.addZeroForNum(defaultArea.getUnit(), 2);
                                    String lc = Util.addZeroForNum(defaultArea.getFloor(), 2);
                                    String fh = Util.addZeroForNum(defaultArea.getRoom(), 2);
                                    if (faceActModel == null) {
                                        area_addr = defaultArea.getXq() + getResources().getString(R.string.area_addr, ld, dy, lc, fh);
                                        house_id = defaultArea.getId();
                                        area_id = defaultArea.getArea_id();
                                        door_code = ld + dy + lc + fh;
                                    }
                                    SDViewBinder.setTextView(tv_area, defaultArea.getXq());
                                    requestData(defaultArea.getId());
                                    // Stops at the first default area and leaves the dialog for
                                    // requestData to dismiss.
                                    return;
                                }
                            }
                        }
                    }
                }
                // Reached for a null model, a null or empty list, or no default area; it shows an
                // error and closes the dialog.
                Toast.makeText(mContext, getResources().getString(R.string.get_bind_error), 0).show();
                dismissLoadingDialog();
            }

            @Override
            public void onFailure() {
                Toast.makeText(mContext, getResources().getString(R.string.get_bind_net_error), 0).show();
                dismissLoadingDialog();
            }
        });
    }
}
