/*
 * A GridView that measures itself at the full height of its content, so it can sit inside a
 * ScrollView and show every row.
 */
package com.taldera.o2o.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在scrollview里面使用的gridview
 *
 */
public class SDGridViewInScroll extends GridView
{

	public SDGridViewInScroll(Context context)
	{
		super(context);
	}

	public SDGridViewInScroll(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public SDGridViewInScroll(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Integer.MAX_VALUE >> 2 keeps the size within MeasureSpec's size bits, so the mode bits
		// stay intact. With AT_MOST, the grid measures all of its rows instead of being clipped.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
				
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
