/*
 * Stand-in for TakePhoto's TResult (org.devio.takephoto.model), which no registry serves: the
 * pictures one pick or capture produced.
 */
package org.devio.takephoto.model;

import java.util.ArrayList;

public class TResult
{
	private final ArrayList<TImage> images;

	public TResult(ArrayList<TImage> images)
	{
		this.images = images == null ? new ArrayList<TImage>() : images;
	}

	public ArrayList<TImage> getImages()
	{
		return images;
	}
}
