/*
 * A collapsible list that takes its row views, row count, limit and label texts from an
 * SDMoreViewBaseAdapter. Setting the adapter shows at most getMaxShowCount rows. Tapping the label
 * first lets the adapter handle the click, and only when that returns false does the view switch
 * between the limited and the full list. No rows appear until setAdapter is called.
 */
package com.taldera.o2o.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.m.viper.R;

/**
 * 展开更多view，
 */
public class SDMoreView extends LinearLayout implements View.OnClickListener
{
	private LinearLayout mLlContent = null;
	private TextView mTvMore = null;

	private SDMoreViewBaseAdapter mAdapter = null;

	/**
	 * @return the mAdapter
	 */
	public SDMoreViewBaseAdapter getAdapter()
	{
		return mAdapter;
	}

	/**
	 * @param mAdapter
	 *            the mAdapter to set
	 */
	public void setAdapter(SDMoreViewBaseAdapter mAdapter)
	{
		this.mAdapter = mAdapter;
		
		// Each call rebuilds the rows in collapsed form and discards any expanded state.
		initViewState(false);
	}

	public SDMoreView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		init();
	}

	public SDMoreView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public SDMoreView(Context context)
	{
		super(context);
		init();
	}

	private void init()
	{
		// Inflated without a parent and then added with MATCH_PARENT, so it fills this layout.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_more, null);
		
		mLlContent = (LinearLayout) view.findViewById(R.id.view_more_ll_content);
		mTvMore = (TextView) view.findViewById(R.id.view_more_tv_more);
		
		mTvMore.setOnClickListener(this);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(view, lp);
	}
	
	private void initViewState(boolean toShowAll)
	{
		if(mAdapter != null)
		{
			mTvMore.setText(mAdapter.getClickMoreString());
			
			// The label shows only when rows exceed the limit. For example, 5 rows with a limit of
			// 3 shows it, while 3 rows with a limit of 3 hides it.
			if(mAdapter.getListCount() > mAdapter.getMaxShowCount())
			{
				mTvMore.setVisibility(View.VISIBLE);
			}else
			{
				mTvMore.setVisibility(View.GONE);
			}
			
			// Old rows are removed first, so the adapter can return the same View instances again
			// without them still being attached to a parent.
			mLlContent.removeAllViews();
			for(int i = 0; i < mAdapter.getListCount(); i++)
			{
				if(toShowAll)
				{
					mLlContent.addView(mAdapter.getView(i));
				}else
				{
					if(i < mAdapter.getMaxShowCount())
					{
						mLlContent.addView(mAdapter.getView(i));
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		if(v == mTvMore)
		{
			if(mAdapter != null)
			{
				if(mAdapter.clickMore(v) == false)
				{
					clickMore();
				}
			}
		}
	}
	
	private void clickMore()
	{
		if(mAdapter != null)
		{
			// The child count reveals the current state. More children than the limit means the
			// list is expanded, so it collapses; otherwise it expands. With 5 rows and a limit of
			// 3, 3 children expand to 5 and 5 children collapse to 3.
			if(mLlContent.getChildCount() > mAdapter.getMaxShowCount())
			{
				boolean toShowAll = false;
				initViewState(toShowAll);
				mTvMore.setText(mAdapter.getClickMoreString());
			}else
			{
				boolean toShowAll = true;
				initViewState(toShowAll);
				// Replaces the "more" text that initViewState has just set.
				mTvMore.setText(mAdapter.getClickBackString());
			}
		}
	}
}
