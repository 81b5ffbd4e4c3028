package com.taldera.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taldera.library.SDLibrary;
import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.common.SDActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * View sizes, visibility and list refresh helpers.
 */
public class SDViewUtil
{
	private static final String DEFAULT_EMPTY_TIP = "未找到数据";
	private static final String DEFAULT_NO_MORE_TIP = "没有更多数据了";

	private static Context getContext()
	{
		Activity activity = SDActivityManager.getInstance().getLastActivity();
		if (activity != null)
		{
			return activity;
		}
		return SDLibrary.getInstance().getApplication();
	}

	private static DisplayMetrics getDisplayMetrics()
	{
		return SDLibrary.getInstance().getApplication().getResources().getDisplayMetrics();
	}

	public static int dp2px(float dp)
	{
		return (int) (dp * getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth()
	{
		return getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight()
	{
		return getDisplayMetrics().heightPixels;
	}

	/**
	 * The system status bar height in pixels, 0 when the system does not say.
	 */
	public static int getStatusBarHeight()
	{
		Resources res = SDLibrary.getInstance().getApplication().getResources();
		int resId = res.getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0)
		{
			return res.getDimensionPixelSize(resId);
		}
		return 0;
	}

	public static void show(View view)
	{
		if (view != null)
		{
			view.setVisibility(View.VISIBLE);
		}
	}

	public static void hide(View view)
	{
		if (view != null)
		{
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates with the theme of the activity on screen (the application's when there is none).
	 * With a root the view is attached to it and the root is returned, as LayoutInflater does.
	 */
	public static View inflate(int layoutId, ViewGroup root)
	{
		return LayoutInflater.from(getContext()).inflate(layoutId, root);
	}

	public static void setViewHeight(View view, int height)
	{
		if (view == null)
		{
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null)
		{
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else
		{
			params.height = height;
		}
		view.setLayoutParams(params);
	}

	public static void setViewWidth(View view, int width)
	{
		if (view == null)
		{
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null)
		{
			params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else
		{
			params.width = width;
		}
		view.setLayoutParams(params);
	}

	/**
	 * Sets a ListView's height to the sum of its rows and dividers, so it shows every row inside
	 * a scroll view.
	 */
	public static void resetListViewHeightBasedOnChildren(ListView listView)
	{
		if (listView == null)
		{
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
		{
			return;
		}
		int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++)
		{
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null)
			{
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		int dividers = count > 1 ? listView.getDividerHeight() * (count - 1) : 0;
		setViewHeight(listView, totalHeight + dividers + listView.getPaddingTop()
				+ listView.getPaddingBottom());
	}

	/**
	 * Shows the empty view when the list is null or empty and hides it otherwise.
	 */
	public static void toggleEmptyMsgByList(List<?> list, View emptyView)
	{
		if (emptyView == null)
		{
			return;
		}
		if (list == null || list.isEmpty())
		{
			emptyView.setVisibility(View.VISIBLE);
		} else
		{
			emptyView.setVisibility(View.GONE);
		}
	}

	public static <T> void updateAdapterByList(List<T> listOriginal, List<T> listNew,
			BaseAdapter adapter, boolean isLoadMore)
	{
		updateAdapterByList(listOriginal, listNew, adapter, isLoadMore, DEFAULT_EMPTY_TIP,
				DEFAULT_NO_MORE_TIP);
	}

	/**
	 * Loading more appends listNew to listOriginal, or shows noMoreTip when it is empty. A fresh
	 * load replaces listOriginal's content with listNew, or empties it and shows emptyTip. A null
	 * or empty tip shows nothing. The adapter is then refreshed with listOriginal.
	 */
	@SuppressWarnings("unchecked")
	public static <T> void updateAdapterByList(List<T> listOriginal, List<T> listNew,
			BaseAdapter adapter, boolean isLoadMore, String emptyTip, String noMoreTip)
	{
		if (listOriginal == null)
		{
			return;
		}
		if (listNew == listOriginal)
		{
			listNew = new ArrayList<T>(listNew);
		}
		boolean hasNew = listNew != null && !listNew.isEmpty();
		if (isLoadMore)
		{
			if (hasNew)
			{
				listOriginal.addAll(listNew);
			} else
			{
				SDToast.showToast(noMoreTip);
			}
		} else
		{
			listOriginal.clear();
			if (hasNew)
			{
				listOriginal.addAll(listNew);
			} else
			{
				SDToast.showToast(emptyTip);
			}
		}
		if (adapter instanceof SDBaseAdapter)
		{
			((SDBaseAdapter<T>) adapter).updateData(listOriginal);
		} else if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}
}
