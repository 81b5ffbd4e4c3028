/*
 * Runs a front-camera face capture: each preview frame is mirrored, turned upright, converted to
 * equalized grayscale and searched for faces with an LBP cascade. A frame is accepted only when
 * exactly one face is found, that face lies inside a centred guide square, and an eye cascade
 * finds one eye in each upper-face band at about the same height. Each accepted frame is cropped
 * to a 3:4 region around the guide, scaled to 480x640 and stored with a sharpness score in a
 * five-slot ring. After five accepted frames the sharpest bitmap is saved as a JPEG and handed
 * back to the caller or on to FaceCommitActivity. The geometry fields set in onCameraViewStarted
 * are read by every later frame, so that method must run before onCameraFrame.
 */
package com.taldera.o2o.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.taldera.m.viper.R;
import com.taldera.o2o.view.RingProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

public class FaceDetecterActivity extends BaseActivity implements CameraBridgeViewBase.CvCameraViewListener2 {

    private static final String TAG = "Detecter_Test";
    private static final Scalar FACE_RECT_COLOR     = new Scalar(0, 255, 0, 255);
    private static final Scalar EYE_COLOR = new Scalar(255, 0, 0);
    private static final Scalar LIMIT_COLOR = new Scalar(0, 255, 0);
    public static final int        JAVA_DETECTOR       = 0;
    public static final int        NATIVE_DETECTOR     = 1;

    /**
     * Output crop size, 480 wide by 640 tall; their 3:4 ratio also decides the crop's shape in
     * onCameraViewStarted.
     */
    private static final int CUT_LIMIT_WIDTH = 480;
    private static final int CUT_LIMIT_HEIGHT = 640;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 200;
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 201;
    /**
     * The smallest face the detector looks for is this fraction of the upright frame's height; for
     * a height of 1280 that is 256 px.
     */
    private static final float       mRelativeFaceSize   = 0.2f;
    /**
     * The guide square's side is the minimum face size times this factor, for example 256 * 1.5 =
     * 384 px.
     */
    private static final double scale = 1.5;
    /**
     * Stays 0 until onCameraViewStarted computes a positive size.
     */
    private int                    mAbsoluteFaceSize   = 0;

    private CameraBridgeViewBase mOpenCvCameraView;
    /**
     * Set to null when the cascade fails to load; process then finds no faces.
     */
    private CascadeClassifier mJavaDetector;
    private CascadeClassifier eyeDetector;


    /**
     * Starts out holding the camera's landscape frame; it is also the Mat returned for display.
     */
    private Mat mRgba;
    /**
     * Equalized grayscale of the upright frame, shared by process and selectEyesArea.
     */
    private Mat mGray;
    /**
     * Upright copy of the frame, which process works on.
     */
    private Mat mMatlin;
    /**
     * Laplacian output used for the sharpness score.
     */
    private Mat mLap;
    /**
     * Resize target whose size matches the cached bitmaps, as Utils.matToBitmap needs.
     */
    private Mat mCut;

    private Point CUT_START;
    private Point CUT_END;
    /**
     * Crop region in upright frame coordinates, used as the submat for both the sharpness score
     * and the saved picture.
     */
    private Rect CUT_LIMIT_RECT;

    private Point LIMIT_START;
    private Point LIMIT_END;
    private Point LIMIT_CENTER;
    /**
     * Guide square; a face must lie strictly inside it and may be no larger than it.
     */
    private Rect FACE_LIMIT_RECT;
    private int radius;

    private static final int tempSize = 5;
    private int index; //照片索引
    private boolean saving; //正在保存照片

    /**
     * Parallel ring buffers: slot count % tempSize holds a candidate picture and its sharpness
     * score.
     */
    private Bitmap[] bitmaps = new Bitmap[tempSize];
    private final double[] scores = new double[tempSize];

    private RingProgress progress;

    private int mWidth;
    private int mHeight;

    static {
        // Loads the OpenCV native library when the class loads, before any Mat is created.
        System.loadLibrary("opencv_java4");
    }

    /**
     * onResume calls this directly with SUCCESS, so the cascades are copied and reloaded on every
     * resume.
     */
    private final BaseLoaderCallback mLoaderCallback =
            new BaseLoaderCallback(this) {
                @Override
                public void onManagerConnected(int status) {
                    switch (status) {
                        case LoaderCallbackInterface.SUCCESS:
                        {
                            try {
                                // load cascade file from application resources
                                InputStream is = getResources().openRawResource(R.raw.lbpcascade_frontalface_improved);
                                File cascadeDir = getDir("cascade", Context.MODE_PRIVATE);
                                File cascadeFile = new File(cascadeDir, "lbpcascade_frontalface_improved.xml");
                                FileOutputStream os = new FileOutputStream(cascadeFile);

                                byte[] buffer = new byte[4096];
                                int bytesRead;
                                while ((bytesRead = is.read(buffer)) != -1) {
                                    os.write(buffer, 0, bytesRead);
                                }
                                is.close();
                                os.close();

                                mJavaDetector = new CascadeClassifier(cascadeFile.getAbsolutePath());
                                // empty() is true when the model could not be parsed.
                                if (mJavaDetector.empty()) {
                                    mJavaDetector = null;
                                } else
                                    Log.i(TAG, "Loaded cascade classifier from " + cascadeFile.getAbsolutePath());

                                // The classifier has already read the model into memory; the
                                // delete result is only logged.
                                boolean rs = cascadeDir.delete();
                                Log.i(TAG, "cascadeDir delete:" + rs);

                                // Shares the try block, so an IOException from either model skips
                                // to the catch.
                                initEyesDetector();
                            } catch (IOException e) {
                                Log.e(TAG, "Failed to load cascade. Exception thrown: " + e);
                            }

                            // Runs whether or not loading succeeded, so the preview is enabled on
                            // every resume.
                            init();
                            } break;
                        default:
                        {
                            super.onManagerConnected(status);
                        } break;
                    }
                }
            };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while the user holds still for capture.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_face_detecter);
        findViewById(R.id.iv_add_device_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        progress = (RingProgress) findViewById(R.id.progress);

        mOpenCvCameraView = findViewById(R.id.fd_activity_surface_view);
        //设置前置摄像头
        mOpenCvCameraView.setCameraIndex(CameraBridgeViewBase.CAMERA_ID_FRONT);
        mOpenCvCameraView.setVisibility(SurfaceView.VISIBLE);
        // Caps the preview at 1280x720; this size reaches onCameraViewStarted.
        mOpenCvCameraView.setMaxFrameSize(1280, 720);
        mOpenCvCameraView.setCvCameraViewListener(this);
        mOpenCvCameraView.enableFpsMeter();
    }

    /**
     * The OpenCV camera view does not open the camera until it is told that permission was
     * granted.
     */
    protected void onCameraPermissionGranted() {
        List<? extends CameraBridgeViewBase> cameraViews = getCameraViewList();
        if (cameraViews == null) {
            return;
        }
        for (CameraBridgeViewBase cameraBridgeViewBase: cameraViews) {
            if (cameraBridgeViewBase != null) {
                cameraBridgeViewBase.setCameraPermissionGranted();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        boolean havePermission = true;
        // On API 23 and later permission is asked for at run time; if it is missing, the flow
        // continues in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
                havePermission = false;
            }
        }
        if (havePermission) {
            onCameraPermissionGranted();
        }
    }

    /**
     * 保存图片
     */
    private void save() {
        boolean havePermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
                havePermission = false;
            }
        }
        if (havePermission) {
            onStoragePermissionGranted();
        }
    }

    //存储权限
    private void onStoragePermissionGranted() {
        // File name is the current time in milliseconds; the bitmap is the slot chosen as sharpest
        // in process.
        saveBitmap(System.currentTimeMillis() + ".jpg", bitmaps[index]);
    }

    private void saveBitmap(String fileName, Bitmap bitmap) {
        long start = System.currentTimeMillis();

        // Pictures are written to a folder named "1" under the external storage root, which is
        // created if needed.
        String targetPath = Environment.getExternalStorageDirectory().getPath() + "/1/";
        File targetDir = new File(targetPath);
        if (!targetDir.exists()) {
            boolean rs = targetDir.mkdirs();
            Log.i(TAG, "TargetPath isn't exist:" + rs);
        }

        File targetFile = new File(targetPath, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(targetFile);
            // JPEG at quality 100; a false return is turned into an IOException, so the stream is
            // closed and nothing is handed on.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.close();
                throw new IOException("compress failed");
            }
            fos.flush();
            fos.close();
            Log.i(TAG, "The picture is save to your phone!");
        } catch (IOException e) {
            Log.e(TAG, "save picture io exception");
            return;
        }

        // With the "modify" extra set, the file path is returned as the result and this screen
        // closes.
        if (getIntent().getBooleanExtra("modify", false)) {
            Intent data = new Intent();
            data.putExtra("face_img", targetFile.getAbsolutePath());
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // Otherwise all incoming extras plus the picture path are forwarded to FaceCommitActivity,
        // and this activity stays on the stack.
        Intent intent = new Intent(FaceDetecterActivity.this, FaceCommitActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra("face_img", targetFile.getAbsolutePath());
        startActivity(intent);

        Log.i(TAG, "total detect save time:" + (System.currentTimeMillis() - start));
    }

    /**
     * Resets the run counter and the progress state, then enables the camera view; the camera only
     * opens once permission has been granted.
     */
    private void init() {
        count = 0;
        saving = false;
        progress.setDetecting(false);
        mOpenCvCameraView.enableView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request asks for a single permission, so only the first grant result is checked.
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onStoragePermissionGranted();
        }
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onCameraPermissionGranted();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Releases the camera; onResume re-enables it through the loader callback and init.
     */
    public void onPause()
    {
        super.onPause();
        if (mOpenCvCameraView != null)
            mOpenCvCameraView.disableView();
    }

    public void onResume()
    {
        super.onResume();
        mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
    }

    private List<? extends CameraBridgeViewBase> getCameraViewList() {
        return Collections.singletonList(mOpenCvCameraView);
    }

    public void onDestroy() {
        super.onDestroy();
        if (mOpenCvCameraView != null)
            mOpenCvCameraView.disableView();

        // After this the array is null.
        if (bitmaps != null) {
            for (int i = 0; i < tempSize; i++) {
                if (bitmaps[i] != null) {
                    bitmaps[i].recycle();
                    bitmaps[i] = null;
                }
            }
            bitmaps = null;
        }
    }


    // 帧会被旋转90度处理，所以第一个参数作为处理图像的高度
    public void onCameraViewStarted(int height, int width) {
        // Rows are the upright height and columns the width, matching the rotated frame that
        // process receives.
        mGray = new Mat(height, width, CvType.CV_8UC4);
        mRgba = new Mat(height, width, CvType.CV_8UC4);
        mMatlin = new Mat(height, width, CvType.CV_8UC4);
        // Rows 640 and columns 480, so the crop is stored upright.
        mCut = new Mat(CUT_LIMIT_HEIGHT, CUT_LIMIT_WIDTH, CvType.CV_8UC4);

        // The faces will be a 20% of the height of the screen
        float absMin = height * mRelativeFaceSize;
        // Guards against a zero minimum size, which would leave detectMultiScale without a lower
        // bound.
        if (Math.round(absMin) > 0) {
            mAbsoluteFaceSize = Math.round(absMin);
        }
        Log.i(TAG, "w h size:" + width + "|" + height + "|" + mAbsoluteFaceSize);

        // The square is centred horizontally, and its top sits one third of the way down the free
        // vertical space. Example: width 720, height 1280, face 256 → side 384, start (168,
        // 298.7), end (552, 682.7).
        LIMIT_START = new Point((width - mAbsoluteFaceSize * scale) / 2, (height - mAbsoluteFaceSize * scale) * 1.0 / 3);
        LIMIT_END = new Point(LIMIT_START.x + mAbsoluteFaceSize * scale, LIMIT_START.y + mAbsoluteFaceSize * scale);
        FACE_LIMIT_RECT = new Rect();
        FACE_LIMIT_RECT.x = (int) LIMIT_START.x;
        FACE_LIMIT_RECT.y = (int) LIMIT_START.y;
        FACE_LIMIT_RECT.width = (int) (LIMIT_END.x - LIMIT_START.x);
        FACE_LIMIT_RECT.height = (int) (LIMIT_END.y - LIMIT_START.y);
        mLap = new Mat(FACE_LIMIT_RECT.height, FACE_LIMIT_RECT.width, CvType.CV_8UC4);

        LIMIT_CENTER = new Point(LIMIT_START.x + (LIMIT_END.x - LIMIT_START.x) / 2, LIMIT_START.y + (LIMIT_END.y - LIMIT_START.y) / 2);
        // The ring radius is 4/7 of the square's side, for example (int)(384 * 4 / 7) = 219.
        radius = (int) ((LIMIT_END.y - LIMIT_START.y) * 4 / 7);

        CUT_START = new Point();
        CUT_END = new Point();
        CUT_LIMIT_RECT = new Rect();

        //自适应屏幕
        if (width * 1.0 / height < CUT_LIMIT_WIDTH * 1.0 / CUT_LIMIT_HEIGHT) {
            CUT_LIMIT_RECT.x = 0;
            CUT_LIMIT_RECT.width = width;
            CUT_LIMIT_RECT.height = (width * CUT_LIMIT_HEIGHT / CUT_LIMIT_WIDTH);
            CUT_LIMIT_RECT.y = Math.max((int)(LIMIT_CENTER.y - CUT_LIMIT_RECT.height / 2), 0);
            CUT_START.x = 0;
            CUT_END.x = width;
            CUT_START.y = CUT_LIMIT_RECT.y;
            CUT_END.y = CUT_LIMIT_RECT.y + CUT_LIMIT_RECT.height;
        } else {
            CUT_LIMIT_RECT.width = height * CUT_LIMIT_WIDTH / CUT_LIMIT_HEIGHT;
            CUT_LIMIT_RECT.height = height;
            CUT_LIMIT_RECT.x = Math.max((int)(LIMIT_CENTER.x - CUT_LIMIT_RECT.width / 2), 0);
            CUT_LIMIT_RECT.y = 0;
            CUT_START.x = LIMIT_CENTER.x - CUT_LIMIT_RECT.width / 2;
            CUT_END.x = LIMIT_CENTER.x + CUT_LIMIT_RECT.width / 2;
            CUT_START.y = 0;
            CUT_END.y = height;
        }
        // Sized to the crop, because the Laplacian is computed over the crop region only.
        mLap = new Mat(CUT_LIMIT_RECT.height, CUT_LIMIT_RECT.width, CvType.CV_8UC4);
        Log.i(TAG, "w h size tag:" + CUT_LIMIT_RECT.width + " x " +CUT_LIMIT_RECT.height);

        //缓存候选人脸图片的位图
        for (int i = 0; i < tempSize; i++) {
            bitmaps[i] = Bitmap.createBitmap(CUT_LIMIT_WIDTH, CUT_LIMIT_HEIGHT, Bitmap.Config.RGB_565);
        }

        double absScale = progress.getWidth() * 1.0 / width;

        Log.i(TAG, "w h size absScale:" + absScale);

        // The guide's centre and radius are passed in frame pixels, together with the frame size.
        progress.setPositionAndSize((float)LIMIT_CENTER.x, (float)LIMIT_CENTER.y,
                radius, width, height);
    }

    public void onCameraViewStopped() {
        mGray.release();
        mRgba.release();
    }

    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        long start = System.currentTimeMillis();

        // rgba() hands back the bridge's own frame Mat, so the Mat allocated in
        // onCameraViewStarted is replaced here.
        mRgba = inputFrame.rgba();
        //先水平翻转 再顺时针旋转90度
        Core.flip(mRgba, mRgba, 1);
        // Portrait processing needs the landscape sensor frame turned upright; the flip makes the
        // preview mirror-like.
        Core.rotate(mRgba, mMatlin, Core.ROTATE_90_CLOCKWISE);
        //调用检测
        long start1 = System.currentTimeMillis();
        process(mMatlin);
        Log.i(TAG, "total process time:" + (System.currentTimeMillis() - start1));
        //再逆时针旋转90度
        Core.rotate(mMatlin, mRgba, Core.ROTATE_90_COUNTERCLOCKWISE);

        Log.i(TAG, "total detect time:" + (System.currentTimeMillis() - start));
        return mRgba;
    }
    /**
     * Counts accepted frames in the current run and also serves as the ring write position; any
     * frame with zero or several faces restarts the run.
     */
    private int count = 0;
    private void process(Mat m) {
        long start1 = System.currentTimeMillis();
        //转为灰度图
        Imgproc.cvtColor(m, mGray, Imgproc.COLOR_RGBA2GRAY);
        //灰度均衡化
        Imgproc.equalizeHist(mGray, mGray);

        //人脸检测
        MatOfRect faces = new MatOfRect();
        if (mJavaDetector != null) {
            // Scale step 1.1 and 2 neighbours, with faces limited to between the minimum size and
            // the guide size, for example 256 to 384 px.
            mJavaDetector.detectMultiScale(mGray, faces, 1.1, 2, 0,
                    new Size(mAbsoluteFaceSize, mAbsoluteFaceSize), new Size(FACE_LIMIT_RECT.width, FACE_LIMIT_RECT.height));
        }
        Log.i(TAG, "total detect face time:" + (System.currentTimeMillis() - start1));

        Rect[] facesArray = faces.toArray();
        // Exactly one face is required; otherwise the run restarts and the progress ring stops.
        if (facesArray == null || facesArray.length != 1) {
            count = 0;
            progress.setDetecting(false);
            return;
        }

        for (Rect rect : facesArray) {
            // Faces touching or crossing the guide edge are skipped without resetting count.
            if (rect.tl().x <= LIMIT_START.x ||
                rect.tl().y <= LIMIT_START.y ||
                rect.br().x >= LIMIT_END.x ||
                rect.br().y >= LIMIT_END.y) {
                continue;
            }

            if (selectEyesArea(rect, m)) {
                //清晰度检测
                long start = System.currentTimeMillis();
                // Sharpness is measured over the whole crop, not just the face. With depth -1 the
                // 8-bit output clips negative responses to 0, and the mean of channel 0 rises with
                // the amount of edge detail.
                Mat grey = mGray.submat(CUT_LIMIT_RECT);
                Imgproc.Laplacian(grey, mLap, -1);
                double var = Core.mean(mLap).val[0];

                // Because count is reset on reaching tempSize, the slot here equals count.
                int ix = count % tempSize;
                Mat m1 = m.submat(CUT_LIMIT_RECT);
                Imgproc.resize(m1, mCut, mCut.size());

                Utils.matToBitmap(mCut, bitmaps[ix]);
                scores[ix] = var;
                count++;

                progress.setDetecting(true);

                // The fifth accepted frame fills the ring and triggers a save.
                if (count >= tempSize) {
                    count = 0;
                    saving = true;
                }
                Log.i(TAG, "total detect score time:" + (System.currentTimeMillis() - start));
            } else {
                progress.setDetecting(false);
            }
        }

        // Picks the highest score; the strict comparison keeps the earliest slot on ties, and
        // index stays 0 if no score is above 0.
        if (saving) {
            double mScore = 0;
            index = 0;
            for (int i = 0; i < tempSize; i++) {
                if (scores[i] > mScore) {
                    mScore = scores[i];
                    index = i;
                }
            }
            // Cleared before save so the same flag does not start a second save.
            saving = false;
            save();
        }
    }

    /**
     * Measures brightness as the mean offset of channel 0 from 128, divided by the mean absolute
     * deviation from that offset. A ratio of 3 or more means abnormal brightness. Example: every
     * pixel 200 gives score 72 and sigma 0, so the ratio is infinite and the result is 2. Expects
     * 8-bit values, since they index the 256-entry histogram.
     */
    private int brightnessException(Mat mat) {
        int[] brightness = new int[256];
        for (int i = 0; i < 256; i++) {
            brightness[i] = 0;
        }
        float score = 0f;
        for (int i = 0; i < mat.rows(); i++) {
            for (int j = 0; j < mat.cols(); j++) {
                score += (float) (mat.get(i, j)[0] - 128);
                brightness[(int)mat.get(i, j)[0]]++;
            }
        }
        score = score / (mat.rows() * mat.cols());
        float absScore = Math.abs(score);
        float sigma = 0f;
        for (int i = 0; i < 256; i++) {
            sigma += brightness[i] * Math.abs(i - 128 - score);
        }
        sigma = sigma / (mat.rows() * mat.cols());
        float absSigma = Math.abs(sigma);
        float lvd = absScore / absSigma;
        Log.i(TAG, "亮度  score:" + score + "亮度指数:" + lvd);
        // lvd不小于3时亮度异常：score大于0为过亮，否则为过暗

        if(lvd >= 3f) {
            if(score > 0f) {
                return 2;//太亮
            } else {
                return 1;//太暗
            }
        } else {
            return 0;//正常
        }
    }

    /**
     * Copies the eye model to a private file the same way as the face model, then deletes the file
     * and the directory once the classifier has loaded it.
     */
    private void initEyesDetector() throws IOException {
        // 加载人眼检测的模型
        InputStream eye = this.getResources().openRawResource(R.raw.haarcascade_eye_tree_eyeglasses);
        File eyeDir = this.getDir("eye", Context.MODE_PRIVATE);
        File mEyeCascadeFile = new File(eyeDir.getAbsoluteFile(), "haarcascade_eye.xml");

        FileOutputStream eyeFos = new FileOutputStream(mEyeCascadeFile);
        byte[] buffer = new byte[1024];
        int len;
        while ((len = eye.read(buffer)) != -1) {
            eyeFos.write(buffer, 0, len);
        }
        eye.close();
        eyeFos.close();

        eyeDetector = new CascadeClassifier(mEyeCascadeFile.getAbsolutePath());

        final boolean d = mEyeCascadeFile.delete();
        final boolean c = eyeDir.delete();
        Log.i(TAG, "cascadeDir eye delete: " + d + " cas:" + c);
    }

    /**
     * Cuts two eye search bands out of the face rectangle by fixed proportions, runs the eye
     * cascade on each grayscale band, and accepts only one eye per band with tops within 10 px.
     * Example: a 300x300 face at (100, 200) gives a left band at (115, 230) of size 107x84 and a
     * right band at (278, 230) of the same size.
     */
    private boolean selectEyesArea(Rect roi, Mat RGB) {
        long start = System.currentTimeMillis();

        /**
         *  选取左右眼的矩形大小
         *  左眼坐标
         *    eyeLB左下坐标(x1, y1)
         *    eyeRU右上坐标(x2, y1)
         *  右眼坐标
         *    eyeLB左下坐标(x3, y1)
         *    eyeRU右上坐标(x4, y1)
         */

        // 脸部长度和宽度(width,height)
        int faceHeight = roi.height;
        int faceWidth = roi.width;

        // 眼睛顶端到脸顶端的距离 根据人脸的比例设定为 0.1倍脸高
        int eye_up = (int) (faceHeight * 0.10f);

        // 眼睛边框到脸边框的距离 根据人脸的比例设定为 0.05倍脸宽
        int eye_left = (int) (faceWidth * 0.05f);

        // 眼睛上缘到眼睛下缘的距离 根据人脸的比例设定为 0.28倍脸高
        int eyeYu = (int) (faceHeight * 0.28f);

        // 人眼的宽度定为0.38倍脸宽
        int eyeRu = (int) (faceWidth * 0.38f);

        // 两眼间的距离,根据人脸的比例设定为 0.025
        int eye_twice = (int) (faceWidth * 0.025f);

        //左眼左下坐标
        Point left_eyeLB = new Point(roi.tl().x + eye_left, roi.tl().y + eye_up);

        //左眼右下坐标
        Point left_eyeRU = new Point(left_eyeLB.x + eyeRu - eye_twice, left_eyeLB.y + eyeYu);

        //右下左上坐标
        Point rightEyeLB = new Point((roi.br().x - eye_left - eyeRu + eye_twice), roi.tl().y + eye_up);
        //右眼右上坐标
        Point rightEyeRU = new Point((roi.br().x - eye_left), rightEyeLB.y + eyeYu);

        // 用这两个容器分别保存左右眼的信息
        MatOfRect LeftEyes = new MatOfRect();
        MatOfRect RightEyes = new MatOfRect();

        // 把左右眼的信息分别存入roiLEFT roiRIGHT
        Rect roiLEFT = new Rect();
        roiLEFT.x = (int) left_eyeLB.x;
        roiLEFT.y = (int) left_eyeLB.y;
        roiLEFT.width = (int) (left_eyeRU.x - left_eyeLB.x);
        roiLEFT.height = (int) (left_eyeRU.y - left_eyeLB.y);
        // Both bands lie inside the face rectangle, which process has already confined to the
        // guide square, so submat stays within the frame.
        Mat leftEyeArea = RGB.submat(roiLEFT);

        Rect roiRIGHT = new Rect();
        roiRIGHT.x = (int) rightEyeLB.x;
        roiRIGHT.y = (int) rightEyeLB.y;
        roiRIGHT.width = (int) (rightEyeRU.x - rightEyeLB.x);
        roiRIGHT.height = (int) (rightEyeRU.y - rightEyeLB.y);
        Mat rightEyeArea = RGB.submat(roiRIGHT);

        // 调用detectMultiScale函数进行人眼检测。
        eyeDetector.detectMultiScale(mGray.submat(roiLEFT), LeftEyes, 1.15, 2, 0, new Size(10, 10), new Size());
        Rect[] eyesLeftArray = LeftEyes.toArray();
        if (eyesLeftArray == null || eyesLeftArray.length != 1) {
            return false;
        }

        eyeDetector.detectMultiScale(mGray.submat(roiRIGHT), RightEyes, 1.15, 2, 0, new Size(10, 10), new Size());
        Rect[] eyesRightArray = RightEyes.toArray();
        if (eyesRightArray == null || eyesRightArray.length != 1) {
            return false;
        }

        Log.i(TAG, "total detect eye time:" + (System.currentTimeMillis() - start));

        // Eye positions are relative to their own bands, which start at the same y, so their tops
        // compare directly; a gap of 10 px or more, as with a tilted head, is rejected.
        if (Math.abs(eyesRightArray[0].tl().y - eyesLeftArray[0].tl().y) < 10) {
            return true;
        }
        return false;
    }
}
