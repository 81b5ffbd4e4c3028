/*
 * Supplies SDMoreView with its rows, the collapse limit and the label texts. clickMore returning
 * true stops SDMoreView from toggling itself.
 */
package com.taldera.o2o.customview;

import android.view.View;

public abstract class SDMoreViewBaseAdapter
{
	public abstract String getClickMoreString();
	public abstract String getClickBackString();
	public abstract int getListCount();
	public abstract int getMaxShowCount();
	public abstract View getView(int index);
	
	public abstract boolean clickMore(View v);
}
