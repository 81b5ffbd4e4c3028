/*
 * Stand-in for the com.sunday.eventbus helper library, which no registry serves: the event the app
 * posts on greenrobot EventBus 2.4 (served): a tag and optional data. The tag is an int (an
 * EnumEventTag ordinal; getTagString() is then null) or a string (getTagInt() is then -1).
 */
package com.sunday.eventbus;

public class SDBaseEvent
{
	private final Object mData;
	private final int mTagInt;
	private final String mTagString;

	public SDBaseEvent(Object data, int tagInt)
	{
		mData = data;
		mTagInt = tagInt;
		mTagString = null;
	}

	SDBaseEvent(Object data, String tagString)
	{
		mData = data;
		mTagInt = -1;
		mTagString = tagString;
	}

	public Object getData()
	{
		return mData;
	}

	public int getTagInt()
	{
		return mTagInt;
	}

	public String getTagString()
	{
		return mTagString;
	}
}
