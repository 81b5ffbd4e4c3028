package com.taldera.o2o.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small file helpers for the door-list cache and the logout clean-up.
 */
public class FileUtils {

	/**
	 * Whole content of the file at path, or null when it does not exist or cannot be read.
	 */
	public static byte[] read(String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(32, file.length()));
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			LogUtil.e("FileUtils.read " + path + ": " + e);
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Replaces the file at path with data, creating missing parent folders. Returns false on
	 * failure.
	 */
	public static boolean write(String path, byte[] data) {
		if (path == null || data == null) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file, false);
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			LogUtil.e("FileUtils.write " + path + ": " + e);
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * Deletes dir with everything below it (a plain file is deleted too). Returns true when
	 * nothing is left.
	 */
	public static boolean deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return true;
		}
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteDir(child);
				}
			}
		}
		return dir.delete();
	}

	public static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
