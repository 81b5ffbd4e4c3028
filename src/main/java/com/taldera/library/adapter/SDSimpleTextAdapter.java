package com.taldera.library.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taldera.library.utils.SDViewUtil;

import java.util.List;

/**
 * One centred line of text per item: the item's toString().
 */
public class SDSimpleTextAdapter<T> extends SDBaseAdapter<T>
{
	public SDSimpleTextAdapter(List<T> listModel, Activity activity)
	{
		super(listModel, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, T model)
	{
		TextView textView;
		if (convertView instanceof TextView)
		{
			textView = (TextView) convertView;
		} else
		{
			textView = new TextView(mActivity);
			textView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, SDViewUtil.dp2px(48)));
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setTextColor(0xff333333);
		}
		textView.setText(model == null ? "" : model.toString());
		return textView;
	}
}
