// Stand-in for the Dahua PlaySDK decoder class com.company.PlaySDK.IPlaySDK (native decoder; no registry serves it).
// Plain stand-in: every call is logged (stream data once per stream); nothing is decoded or drawn. A port is opened
// (PLAYOpenStream), played (PLAYPlay), stopped and closed; data on a port that is not open answers 0. When data comes
// in on a playing port, the display callback set on it is called once, with a blank frame of the stand-in's size
// (704 x 576, YUV 4:2:0). PLAYGetPicJPEG gives a blank JPEG of that size once data has come in, and writes
// its length into the Integer that it is handed, as the native decoder does; before that it answers 0 (no picture).
// The other calls answer 1 (done).
package com.company.PlaySDK;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class IPlaySDK {

	private static final String TAG = "StandIn.IPlaySDK";
	private static final int WIDTH = 704, HEIGHT = 576;

	/** An opened port: playing, decoding (data has come in while playing), its display callback and whether that
	 *  callback has been given a frame. */
	private static class Port {
		boolean playing, decoding, shown;
		IPlaySDKCallBack.fDisplayCBFun display;
	}

	private static final Map<Integer, Port> ports = new HashMap<>();

	private static void report(String call) {
		Log.i(TAG, call);
	}

	public static int InitSurface(int nPort, SurfaceView view) {
		report("InitSurface(" + nPort + ")");
		return 1;
	}

	public static synchronized int PLAYOpenStream(int nPort, byte[] pFileHeadBuf, int nSize, int nBufPoolSize) {
		report("PLAYOpenStream(" + nPort + ", " + nSize + ", " + nBufPoolSize + ")");
		ports.put(nPort, new Port());
		return 1;
	}

	public static synchronized int PLAYPlay(int nPort, SurfaceView view) {
		report("PLAYPlay(" + nPort + ")");
		Port p = ports.get(nPort);
		if (p == null) {
			return 0;
		}
		p.playing = true;
		return 1;
	}

	public static int PLAYInputData(int nPort, byte[] pBuf, int nSize) {
		IPlaySDKCallBack.fDisplayCBFun display;
		synchronized (IPlaySDK.class) {
			Port p = ports.get(nPort);
			if (p == null) {
				return 0;
			}
			if (p.playing && !p.decoding) {
				p.decoding = true;
				report("PLAYInputData(" + nPort + ", " + nSize + ") first data");
			}
			if (!p.decoding || p.display == null || p.shown) {
				return 1;
			}
			p.shown = true;
			display = p.display;
		}
		byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
		display.invoke(nPort, frame, frame.length, WIDTH, HEIGHT, (int) System.currentTimeMillis(), 0, 0);
		return 1;
	}

	public static synchronized int PLAYStop(int nPort) {
		report("PLAYStop(" + nPort + ")");
		Port p = ports.get(nPort);
		if (p != null) {
			p.playing = p.decoding = false;
		}
		return 1;
	}

	public static int PLAYStopSoundShare(int nPort) {
		report("PLAYStopSoundShare(" + nPort + ")");
		return 1;
	}

	public static synchronized int PLAYCloseStream(int nPort) {
		report("PLAYCloseStream(" + nPort + ")");
		ports.remove(nPort);
		return 1;
	}

	public static synchronized int PLAYSetDisplayCallBack(int nPort, IPlaySDKCallBack.fDisplayCBFun displayCBFun, long pUserData) {
		report("PLAYSetDisplayCallBack(" + nPort + ", " + (displayCBFun != null ? "callback" : "null") + ")");
		Port p = ports.get(nPort);
		if (p != null) {
			p.display = displayCBFun;
			p.shown = false;
		}
		return 1;
	}

	public static int PLAYGetPicJPEG(int nPort, byte[] pJpegBuf, int nBufSize, Integer pJpegSize, int quality) {
		report("PLAYGetPicJPEG(" + nPort + ", " + nBufSize + ", " + quality + ")");
		synchronized (IPlaySDK.class) {
			Port p = ports.get(nPort);
			if (p == null || !p.decoding) {
				return 0;
			}
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
		if (jpeg.size() > nBufSize) {
			return 0;
		}
		System.arraycopy(jpeg.toByteArray(), 0, pJpegBuf, 0, jpeg.size());
		try {
			// the size goes back in the caller's Integer, which the native decoder writes from C
			Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
			f.setAccessible(true);
			sun.misc.Unsafe unsafe = (sun.misc.Unsafe) f.get(null);
			unsafe.putInt(pJpegSize, unsafe.objectFieldOffset(Integer.class.getDeclaredField("value")), jpeg.size());
		} catch (ReflectiveOperationException e) {
			return 0;
		}
		return 1;
	}
}
