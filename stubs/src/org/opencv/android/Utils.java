/*
 * Stand-in for OpenCV's Android helper Utils (org.opencv.android), which no registry serves:
 * copies pixels between an android.graphics.Bitmap and a Mat of the served org.openpnp:opencv.
 * A Mat made from a Bitmap is 8-bit RGBA (CV_8UC4); a Mat written into a Bitmap may be 8-bit gray,
 * RGB or RGBA and must have the Bitmap's size.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils
{
	public static void bitmapToMat(Bitmap bmp, Mat mat)
	{
		if (bmp == null || mat == null)
		{
			throw new IllegalArgumentException("bitmap and mat must not be null");
		}
		NativeLoader.load();
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		byte[] rgba = new byte[w * h * 4];
		for (int i = 0, j = 0; i < pixels.length; i++)
		{
			int p = pixels[i];
			rgba[j++] = (byte) (p >> 16);
			rgba[j++] = (byte) (p >> 8);
			rgba[j++] = (byte) p;
			rgba[j++] = (byte) (p >>> 24);
		}
		mat.create(h, w, CvType.CV_8UC4);
		mat.put(0, 0, rgba);
	}

	public static void matToBitmap(Mat mat, Bitmap bmp)
	{
		if (bmp == null || mat == null)
		{
			throw new IllegalArgumentException("bitmap and mat must not be null");
		}
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		if (mat.rows() != h || mat.cols() != w)
		{
			throw new IllegalArgumentException("Mat " + mat.cols() + "x" + mat.rows() + " does not match Bitmap "
					+ w + "x" + h);
		}
		int type = mat.type();
		int channels;
		if (type == CvType.CV_8UC1)
		{
			channels = 1;
		}
		else if (type == CvType.CV_8UC3)
		{
			channels = 3;
		}
		else if (type == CvType.CV_8UC4)
		{
			channels = 4;
		}
		else
		{
			throw new IllegalArgumentException("Mat type " + CvType.typeToString(type) + " is not 8-bit 1, 3 or 4 channels");
		}
		Mat source = mat.isContinuous() ? mat : mat.clone();
		byte[] data = new byte[w * h * channels];
		source.get(0, 0, data);
		int[] pixels = new int[w * h];
		for (int i = 0, j = 0; i < pixels.length; i++)
		{
			int r;
			int g;
			int b;
			int a = 0xff;
			if (channels == 1)
			{
				r = g = b = data[j++] & 0xff;
			}
			else
			{
				r = data[j++] & 0xff;
				g = data[j++] & 0xff;
				b = data[j++] & 0xff;
				if (channels == 4)
				{
					a = data[j++] & 0xff;
				}
			}
			pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
		}
		bmp.setPixels(pixels, 0, w, 0, 0, w, h);
	}
}
