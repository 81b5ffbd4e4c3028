package com.taldera.o2o.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.taldera.TestApp;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.FaceCommitActivity;
import com.taldera.o2o.activity.FaceDetecterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Face capture: frames handed to the camera stand-in go through FaceDetecterActivity's OpenCV face, eye and sharpness
 * checks; after five good frames in a row the best shot is saved and handed, with the house extras, to
 * FaceCommitActivity. face_frame.jpg is an upright 720x1280 portrait made from 230501201_1.jpg of Debian's
 * opencv-doc (OpenCV's documentation images).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class FaceCaptureTest {
	@Test
	public void faceInCameraFramesIsCapturedAndHandedToTheForm() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent in = new Intent().putExtra("house_id", "1").putExtra("area_id", "101").putExtra("door_code", "0001010203");
		FaceDetecterActivity a = Robolectric.buildActivity(FaceDetecterActivity.class, in).setup().get();
		CameraBridgeViewBase camera = a.findViewById(R.id.fd_activity_surface_view);

		Mat empty = new Mat(720, 1280, CvType.CV_8UC4, new Scalar(90, 120, 90, 255));
		for (int i = 0; i < 5; i++) {
			camera.deliverFrame(empty);
		}
		assertNull("no face, no shot", shadowOf(a).getNextStartedActivity());

		Mat face = cameraFrame();
		for (int i = 0; i < 4; i++) {
			camera.deliverFrame(face);
		}
		assertNull("four good frames are not yet enough", shadowOf(a).getNextStartedActivity());
		camera.deliverFrame(face);

		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FaceCommitActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("house_id"));
		assertEquals("0001010203", next.getStringExtra("door_code"));
		Mat shot = Imgcodecs.imread(next.getStringExtra("face_img"));
		assertEquals(480, shot.cols());
		assertEquals(640, shot.rows());
	}

	/** The front camera's frame: the upright portrait turned to the sensor's landscape and mirrored, as RGBA. */
	private Mat cameraFrame() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream is = getClass().getResourceAsStream("face_frame.jpg")) {
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) > 0; ) {
				bytes.write(buf, 0, n);
			}
		}
		Mat bgr = Imgcodecs.imdecode(new MatOfByte(bytes.toByteArray()), Imgcodecs.IMREAD_COLOR);
		Mat frame = new Mat();
		Imgproc.cvtColor(bgr, frame, Imgproc.COLOR_BGR2RGBA);
		Core.rotate(frame, frame, Core.ROTATE_90_COUNTERCLOCKWISE);
		Core.flip(frame, frame, 1);
		return frame;
	}
}
