/*
 * Writes logcat lines under one global tag, each prefixed with the caller's file, line, method and
 * thread, and can append timestamped lines to a daily text file. The level methods pick a
 * priority, getTraceLog reads a frame from the current stack, and println joins that prefix with
 * the message. APP_DBG records at class load whether the running app is debuggable.
 */
package com.taldera.o2o.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.taldera.o2o.app.ViperApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * log工具
 *
 */
public class LogUtil {

	/**
	 * Priority constant for the println method; use Log.d.
	 */
	public static final int DEBUG = 3;

	/**
	 * Priority constant for the println method; use Log.i.
	 */
	public static final int INFO = 4;

	/**
	 * Priority constant for the println method; use Log.v.
	 */
	public static final int VERBOSE = 2;

	/**
	 * Priority constant for the println method; use Log.w.
	 */
	public static final int WARN = 5;

	/**
	 * Priority constant for the println method; use Log.e.
	 */
	public static final int ERROR = 6;

	/**
	 * 当前应用是否为debug版本
	 */
	public static boolean APP_DBG = isApkDebugable(ViperApplication.getInstance());

	static {
		Log.d("MICIO_O2O", "APP_DBG:" + APP_DBG);
	}

	public static final int ASSERT = 7;

	public static final int PRIORITY_LOWEST = 0;
	public static final int PRIORITY_HIGHEST = 8;
	public static final int LOGCAT_FILTER_PRIORITY_ADB = PRIORITY_LOWEST;
	private static final String GLOBAL_TAG = "MICIO_O2O";
	private static final String ERROR_TAG = "FAILED";

	// 调用者在调用栈中的位置
	private static final int TRACE_STACK_POSITION = 3 + 1;
	/**
	 * This is the length of the prefix's fixed punctuation, 7 characters, and serves only as a
	 * StringBuilder capacity hint. While this field is being set it still reads 0, which is
	 * harmless for a capacity.
	 */
	private static final int METHOD_NAME_LENGTH = getTraceLog("", "", "", "").length();
	private static final String LOG_PATH_SDCARD_DIR = "/sdcard/taldera/log/";
	private static final SimpleDateFormat fileSdf = new SimpleDateFormat("yyyy_MM_dd");
	private static final SimpleDateFormat logSdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

	/**
	 * log写入文件
	 */
	public static void dToFile(String tag, String msg) {
		writeLogtoFile(tag, msg);
	}

	/**
	 * log写入文件
	 */
	private static void writeLogtoFile(String tag, String msg) {// 打开文件
		Date nowtime = new Date();
		// The file name comes from the day (pattern yyyy_MM_dd plus .txt). Each line is the
		// second-resolution timestamp, tag and message joined by underscores.
		String needWriteFiel = fileSdf.format(nowtime);
		String needWriteMessage = logSdf.format(nowtime) + "_" + tag + "_" + msg;
		File file = new File(LOG_PATH_SDCARD_DIR, needWriteFiel + ".txt");

		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try {
			FileWriter filerWriter = new FileWriter(file, true);// 后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
			BufferedWriter bufWriter = new BufferedWriter(filerWriter);
			try {
				bufWriter.write(needWriteMessage);
				bufWriter.newLine();
			} finally {
				bufWriter.close();
				filerWriter.close();
			}
		} catch (IOException e) {
			// I/O failures, such as a directory that could not be created, are printed and not
			// rethrown.
			e.printStackTrace();
		}
	}

	/**
	 * 判断当前应用是否为debug版本
	 */
	public static boolean isApkDebugable(Context context) {
		try {
			ApplicationInfo info = context.getApplicationInfo();
			// Tests the debuggable bit of the application flags. Any exception, such as one from a
			// null context, is logged and yields false.
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			Log.e(GLOBAL_TAG, "isApkDebugable: " + e.getMessage());
		}
		return false;
	}

	private LogUtil() {
	}

	public static int v(String tag, String msg) {
		return println(VERBOSE, tag, getTraceLog(), msg);
	}

	public static int d(String tag, String msg) {
		return println(DEBUG, tag, getTraceLog(), msg);
	}

	public static int i(String tag, String msg) {
		return println(INFO, tag, getTraceLog(), msg);
	}

	public static int w(String tag, String msg) {
		return println(WARN, tag, getTraceLog(), msg);
	}

	public static int w(Throwable tr) {
		return w(ERROR_TAG, Log.getStackTraceString(tr));
	}

	public static int w(String tag, String msg, Throwable tr) {
		return w(tag, msg + '\n' + Log.getStackTraceString(tr));
	}

	public static int e(String tag, String msg) {
		return println(ERROR, tag, getTraceLog(), msg);
	}

	public static int e(String tag, String msg, Throwable tr) {
		return e(tag, msg + '\n' + Log.getStackTraceString(tr));
	}

	public static int e(Throwable tr) {
		return e(ERROR_TAG, Log.getStackTraceString(tr));
	}

	public static int e(String msg) {
		return e(ERROR_TAG, msg);
	}

	private static String getTraceLog() {
		StackTraceElement[] stackArray = Thread.currentThread().getStackTrace();
		// Returns an empty prefix if the stack is too shallow to hold the frame at the fixed
		// index.
		if (stackArray == null || stackArray.length < TRACE_STACK_POSITION + 1) {
			return "";
		}
		// Index 4 is a fixed depth from the top of the stack, so the frame it names depends on the
		// call path. Overloads that forward to another overload, such as e(String) or
		// w(Throwable), add one frame, so the frame taken is one level closer to LogUtil than for
		// a direct call.
		StackTraceElement ste = stackArray[TRACE_STACK_POSITION];
		Thread ct = Thread.currentThread();
		return getTraceLog(ct.getName() + '(' + ct.getId() + ')', ste.getFileName(), ste.getMethodName(),
				String.valueOf(ste.getLineNumber()));
	}

	/**
	 * For example, threadName main(1), fileName Foo.java, methodName run and lineNumber 42 give
	 * (Foo.java:42)[run(main(1))].
	 */
	private static String getTraceLog(String threadName, String fileName, String methodName, String lineNumber) {
		return new StringBuilder(threadName.length() + fileName.length() + methodName.length() + METHOD_NAME_LENGTH)
				.append('(').append(fileName).append(':').append(lineNumber).append(")[").append(methodName).append('(')
				.append(threadName).append(")]").toString();
	}

	private static int println(int priority, String tag, String traceLog, String msg) {
		// LOGCAT_FILTER_PRIORITY_ADB is 0, so every defined priority passes. The entry goes to
		// logcat under GLOBAL_TAG with a null message written as empty, and the result of
		// Log.println is returned.
		if (priority >= LOGCAT_FILTER_PRIORITY_ADB) {
			return Log.println(priority, GLOBAL_TAG, new StringBuilder().append(traceLog).append(msg == null ? "" : msg)
					.toString());
		}
		return 0;
	}

	/** DEBUG专用,带tag的 */
	public static void ee(String pTag, String pMsg) {
		// Forwards to d at DEBUG priority. The extra frame shifts the traced caller in the same
		// way as the other forwarding overloads.
		LogUtil.d(pTag, pMsg);
	}

	/** DEBUG专用 */
	public static void ee(String pMsg) {
		LogUtil.d("MEME", pMsg);
	}

}
