/*
 * Builds the body of one share's detail view in code rather than from layout XML.
 * setmShareItemModel stores the model, its image and collector lists, and rebuilds the list of
 * image URLs. init then clears the container, and bindData appends views in order: thumbnails
 * three to a row, each followed by an overlay strip and an optional caption; then a row of
 * collector avatars; then a comment heading. Tapping a thumbnail opens AlbumActivity with every
 * URL and the tapped position. If no model is set when init runs, the container stays empty.
 */
package com.taldera.o2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.AlbumActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.model.ShareItemCollectModel;
import com.taldera.o2o.model.ShareItemCommentModel;
import com.taldera.o2o.model.ShareItemImageModel;
import com.taldera.o2o.model.ShareItemModel;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 大家分享二
 */
public class ShareDetailSecondFragment extends BaseFragment
{
	 /**
	  * Holds every view this fragment generates, as one flat vertical sequence.
	  */
	 @ViewInject(id = R.id.frag_share_detail_second_ll_LinearAll)
	private LinearLayout mLlLinearAll;

	private Activity mActivity;
	private ShareItemModel mShareItemModel;
	private List<ShareItemImageModel> mListShareItemImageModel;
	private List<ShareItemCollectModel> mListShareItemCollectModel;

	/**
	 * Kept in the same order as the image list, so thumbnail position i matches URL index i when
	 * the album is opened.
	 */
	private ArrayList<String> mListImageUrl;
	{
		// The lists start empty rather than null, so clear() in setmShareItemModel works even
		// before any model has arrived.
		mLlLinearAll = null;
		mShareItemModel = null;
		mListShareItemImageModel = new ArrayList<ShareItemImageModel>();
		mListShareItemCollectModel = new ArrayList<ShareItemCollectModel>();

		mListImageUrl = new ArrayList<String>();
	}

	/**
	 * Replaces the collector and image lists with the model's own lists, which may be null;
	 * bindData checks both before use. A null model keeps the old lists, but bindData then draws
	 * nothing.
	 */
	public void setmShareItemModel(ShareItemModel shareItemModel)
	{
		this.mShareItemModel = shareItemModel;
		if (shareItemModel != null)
		{
			mListShareItemCollectModel = shareItemModel.getCollects();
			mListShareItemImageModel = shareItemModel.getImgs();

			// fillImageUrls only appends, so the URLs held are cleared first and each call keeps
			// only this model's URLs.
			mListImageUrl.clear();
			fillImageUrls(mListShareItemImageModel);
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_share_detail_second);
	}

	@Override
	protected void init()
	{
		// Clearing first means a repeated init rebuilds the content instead of appending a second
		// copy.
		mLlLinearAll.removeAllViews();

		bindData();
	}

	/**
	 * Draws images first, then collectors, then the comment heading, all appended to mLlLinearAll
	 * in that order.
	 */
	private void bindData()
	{
		if (mShareItemModel != null)
		{

			LinearLayout mLlLinearHori = null;
			for (int i = 0; mListShareItemImageModel != null && i < mListShareItemImageModel.size(); i++) // [] arrives as null
			{
				ShareItemImageModel mShareItemImageModel = mListShareItemImageModel.get(i);

				// three images per row
				if (i % 3 == 0)
				{
					mLlLinearHori = new LinearLayout(ViperApplication.getApplication());
					mLlLinearHori.setOrientation(LinearLayout.HORIZONTAL);
					mLlLinearHori.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

					mLlLinearAll.addView(mLlLinearHori);
				}

				ImageView mImageView = new ImageView(ViperApplication.getApplication());
				// Each cell is a third of the screen minus 5 px, which offsets the 5 px left
				// padding; on a 1080 px screen each is 355 px wide.
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(SDViewUtil.getScreenWidth() / 3 - 5,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				mImageView.setLayoutParams(mLayoutParams);
				mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				mImageView.setPadding(5, 5, 0, 0);

				// The click listener reads this position back; if the tag is missing or not an
				// Integer, the album opens without an index extra.
				mImageView.setTag(i);
				mImageView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						Intent mIntent = new Intent();
						mIntent.setClass(ViperApplication.getApplication(), AlbumActivity.class);
						mIntent.putStringArrayListExtra("extra_list_images", mListImageUrl);

						Object mObject = view.getTag();
						if (mObject != null)
						{
							try
							{
								int index = (Integer) mObject;
								mIntent.putExtra("extra_images_index", index);
							} catch (Exception e)
							{
							}
						}
						startActivity(mIntent);

					}
				});

				SDViewBinder.setImageViewByImagesScale(mActivity, mImageView, mShareItemImageModel.getImg());

				// Never null here, because i = 0 always creates a row before the first image is
				// added.
				mLlLinearHori.addView(mImageView);

				// The strip is added to mLlLinearAll, not to the row, so the strips for a row's
				// images appear stacked below that row.
				LinearLayout mLlLinearVivew = new LinearLayout(ViperApplication.getApplication());
				mLlLinearVivew.setOrientation(LinearLayout.VERTICAL);
				// Types sharegoods, sharetuan and sharebyouhui get a price label; shareevent and
				// sharefyouhui get a "去看看" label; any other type leaves the strip empty.
				if (!mListShareItemImageModel.get(i).getType().equals("sharegoods")
						&& !mListShareItemImageModel.get(i).getType().equals("sharetuan")
						&& !mListShareItemImageModel.get(i).getType().equals("sharebyouhui"))
				{

					if (mListShareItemImageModel.get(i).getType().equals("shareevent")
							|| mListShareItemImageModel.get(i).getType().equals("sharefyouhui"))
					{

						// Top padding is img_height * 400 / img_width - 49, using integer
						// division; a 300 x 400 image gives 300 * 400 / 400 - 49 = 251.
						mLlLinearVivew.setPadding(280,
								mListShareItemImageModel.get(i).getImg_height() * 400
										/ mListShareItemImageModel.get(i).getImg_width() - 49, 0, 0);
						TextView mTextView1 = new TextView(ViperApplication.getApplication());
						FrameLayout.LayoutParams mLayoutParams1 = new FrameLayout.LayoutParams(120, 50);
						mTextView1.setLayoutParams(mLayoutParams1);
						mTextView1.setBackgroundResource(R.drawable.ico_go_see);
						mTextView1.setText("去看看");
						mTextView1.setGravity(Gravity.CENTER);
						mTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						mTextView1.setTextColor(Color.BLACK);
						mLlLinearVivew.addView(mTextView1);
						mTextView1.setTag(mListShareItemImageModel.get(i));
						if (mListShareItemImageModel.get(i).getType().equals("sharefyouhui"))
						{
							mTextView1.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
								}
							});
						}
						else
						{
							mTextView1.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
								}
							});
						}
					}

				}
				else
				{
					// The same formula with 51 subtracted; a 300 x 400 image gives 249 px of top
					// padding, with a 222 px left inset.
					mLlLinearVivew.setPadding(222,
							mListShareItemImageModel.get(i).getImg_height() * 400
									/ mListShareItemImageModel.get(i).getImg_width() - 51, 0, 0);
					TextView mTextView = new TextView(ViperApplication.getApplication());
					FrameLayout.LayoutParams mLayoutParams2 = new FrameLayout.LayoutParams(180, 50);
					mTextView.setLayoutParams(mLayoutParams2);
					mTextView.setBackgroundResource(R.drawable.ico_buy);
					mTextView.setText(" " + mListShareItemImageModel.get(i).getPrice_format());
					mTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					mTextView.setTextColor(Color.WHITE);
					mLlLinearVivew.addView(mTextView);
					mTextView.setTag(mListShareItemImageModel.get(i));
					mTextView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
						}
					});
				}
				mLlLinearAll.addView(mLlLinearVivew);

				// The caption is added only when data_name is both non-null and non-empty.
				if (!"".equals(mListShareItemImageModel.get(i).getData_name())
						&& mListShareItemImageModel.get(i).getData_name() != null)
				{
					TextView mTextView2 = new TextView(ViperApplication.getApplication());
					LinearLayout.LayoutParams mLayoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					mTextView2.setLayoutParams(mLayoutParams3);
					mTextView2.setBackgroundColor(Color.GRAY);
					mTextView2.setText(mListShareItemImageModel.get(i).getData_name());
					mTextView2.setTextColor(Color.WHITE);
					mTextView2.setGravity(Gravity.CENTER);
					mLlLinearAll.addView(mTextView2);
				}

			}

			// Shown only when at least one collector exists; a heading followed by one 80 px row
			// of 100 x 70 avatars.
			if (mListShareItemCollectModel != null && mListShareItemCollectModel.size() > 0)
			{

				TextView mTextView_like = new TextView(ViperApplication.getApplication());
				mTextView_like.setText("他们喜欢这个分享...");
				mTextView_like.setPadding(10, 10, 10, 10);
				mTextView_like.setTextColor(Color.BLUE);
				mLlLinearAll.addView(mTextView_like);

				LinearLayout mLlLinearVivew = new LinearLayout(ViperApplication.getApplication());
				LinearLayout.LayoutParams mLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80);
				mLlLinearVivew.setLayoutParams(mLayoutParams2);
				mLlLinearVivew.setOrientation(LinearLayout.HORIZONTAL);
				// Every avatar goes into the same single horizontal row, which does not wrap.
				for (int j = 0; j < mListShareItemCollectModel.size(); j++)
				{
					ImageView mImageView = new ImageView(ViperApplication.getApplication());
					LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(100, 70);
					mImageView.setLayoutParams(mLayoutParams);
					mImageView.setPadding(10, 10, 10, 10);
					SDViewBinder.setImageView(mActivity, mImageView, mListShareItemCollectModel.get(j).getUser_avatar());
					mLlLinearVivew.addView(mImageView);
				}
				mLlLinearAll.addView(mLlLinearVivew);

			}

			loadcommentListLinear(mShareItemModel.getComments());
		}

	}

	/**
	 * Appends each model's getImg value in list order; a null or empty list adds nothing.
	 */
	private void fillImageUrls(List<ShareItemImageModel> listImageModel)
	{
		if (listImageModel != null && listImageModel.size() > 0)
		{
			for (ShareItemImageModel model : listImageModel)
			{
				String imageUrl = model.getImg();
				mListImageUrl.add(imageUrl);
			}
		}
	}

	/**
	 * Adds only the "评论..." heading, and only when the comment model has a non-empty list; no
	 * comment entries are drawn here.
	 */
	private void loadcommentListLinear(ShareItemCommentModel shareItemCommentModel)
	{

		if (shareItemCommentModel != null && shareItemCommentModel.getList() != null && shareItemCommentModel.getList().size() > 0)
		{
			TextView mTextView_comment = new TextView(ViperApplication.getApplication());
			mTextView_comment.setText("评论...");
			mTextView_comment.setPadding(10, 10, 10, 10);
			mTextView_comment.setTextColor(Color.BLUE);
			mLlLinearAll.addView(mTextView_comment);
		}
	}
}
