/*
 * Stand-in for TakePhoto's TImage (org.devio.takephoto.model), which no registry serves: one picked
 * picture, with its original file path and, when compression ran, the compressed copy's path.
 */
package org.devio.takephoto.model;

import java.io.Serializable;

public class TImage implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String originalPath;
	private String compressPath;

	public TImage(String originalPath)
	{
		this.originalPath = originalPath;
	}

	public String getOriginalPath()
	{
		return originalPath;
	}

	public String getCompressPath()
	{
		return compressPath;
	}

	public void setCompressPath(String compressPath)
	{
		this.compressPath = compressPath;
	}
}
