/*
 * A ListView that measures itself at the full height of all its rows, for use inside a scrolling
 * container.
 */
package com.taldera.o2o.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SDListViewInScroll extends ListView
{

	public SDListViewInScroll(Context context)
	{
		super(context);
	}

	public SDListViewInScroll(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// 以最大高度测量，使列表在滚动容器中完整展开
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		// The width spec passes through unchanged. Only the height is widened, so the list has no
		// overflow of its own to scroll.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
