/*
 * Stand-in for TakePhoto's CompressConfig (org.devio.takephoto.compress), which no registry serves:
 * limits for compressing a picked picture: the longest side in pixels and the JPEG file size in
 * bytes. Built with CompressConfig.Builder or ofDefaultConfig().
 */
package org.devio.takephoto.compress;

import java.io.Serializable;

public class CompressConfig implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int maxPixel = 1200;
	private int maxSize = 100 * 1024;

	private CompressConfig()
	{
	}

	public static CompressConfig ofDefaultConfig()
	{
		return new CompressConfig();
	}

	public int getMaxPixel()
	{
		return maxPixel;
	}

	public int getMaxSize()
	{
		return maxSize;
	}

	public static class Builder
	{
		private final CompressConfig config = new CompressConfig();

		public Builder setMaxPixel(int maxPixel)
		{
			config.maxPixel = maxPixel;
			return this;
		}

		public Builder setMaxSize(int maxSize)
		{
			config.maxSize = maxSize;
			return this;
		}

		public CompressConfig create()
		{
			return config;
		}
	}
}
