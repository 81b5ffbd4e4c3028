package com.taldera.library.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.taldera.m.viper.R;

/**
 * Puts model values into views: text, images loaded by Glide from a URL or file path, ratings
 * and visibility.
 */
public class SDViewBinder
{
	public static void setTextView(TextView textView, CharSequence content)
	{
		setTextView(textView, content, null);
	}

	/**
	 * Shows the content, or emptyTip when the content is null or empty.
	 */
	public static void setTextView(TextView textView, CharSequence content, String emptyTip)
	{
		if (textView == null)
		{
			return;
		}
		if (TextUtils.isEmpty(content))
		{
			textView.setText(emptyTip == null ? "" : emptyTip);
		} else
		{
			textView.setText(content);
		}
	}

	/**
	 * Shows the text and the view when the text is not empty; hides the view otherwise.
	 */
	public static void setTextViewsVisibility(TextView textView, String content)
	{
		if (textView == null)
		{
			return;
		}
		if (TextUtils.isEmpty(content))
		{
			textView.setVisibility(View.GONE);
		} else
		{
			textView.setText(content);
			textView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the view when the flag is 1, "1" or true, and hides it for anything else.
	 */
	public static void setViewsVisibility(View view, Object flag)
	{
		if (view == null)
		{
			return;
		}
		boolean visible = false;
		if (flag instanceof Boolean)
		{
			visible = (Boolean) flag;
		} else if (flag instanceof Number)
		{
			visible = ((Number) flag).intValue() == 1;
		} else if (flag != null)
		{
			visible = "1".equals(flag.toString().trim());
		}
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@SuppressWarnings("deprecation")
	public static void setBackgroundDrawable(View view, Drawable drawable)
	{
		if (view != null)
		{
			view.setBackgroundDrawable(drawable);
		}
	}

	public static void setRatingBar(RatingBar ratingBar, float rating)
	{
		if (ratingBar != null)
		{
			ratingBar.setRating(rating);
		}
	}

	/**
	 * False when Glide must not start a load for the context: an activity that is finishing or
	 * destroyed.
	 */
	private static boolean canLoad(Context context)
	{
		if (context == null)
		{
			return false;
		}
		if (context instanceof Activity)
		{
			Activity activity = (Activity) context;
			return !activity.isFinishing() && !activity.isDestroyed();
		}
		return true;
	}

	/**
	 * Loads the image at the URL or path (file:// or plain) into the view; an empty address
	 * shows the placeholder.
	 */
	public static void setImageView(Context context, ImageView imageView, String url)
	{
		if (imageView == null || !canLoad(context))
		{
			return;
		}
		if (TextUtils.isEmpty(url))
		{
			imageView.setImageResource(R.drawable.nopic);
			return;
		}
		Glide.with(context).load(url).placeholder(R.drawable.nopic).error(R.drawable.nopic)
				.into(imageView);
	}

	public static void setAvatarImageView(Activity activity, ImageView imageView, String url)
	{
		setImageView(activity, imageView, url);
	}

	/**
	 * Loads the image and, once its size is known, gives viewToResize the screen width scaled by
	 * the image's height-to-width ratio as its height.
	 */
	public static void setImageFillScreenWidthByScale(Activity activity, final ImageView imageView,
			final View viewToResize, String url)
	{
		if (imageView == null || !canLoad(activity) || TextUtils.isEmpty(url))
		{
			return;
		}
		final int screenWidth = SDViewUtil.getScreenWidth();
		Glide.with(activity).load(url).asBitmap().into(new SimpleTarget<Bitmap>()
		{
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation)
			{
				imageView.setImageBitmap(bitmap);
				View target = viewToResize != null ? viewToResize : imageView;
				if (bitmap.getWidth() > 0)
				{
					int height = screenWidth * bitmap.getHeight() / bitmap.getWidth();
					ViewGroup.LayoutParams params = target.getLayoutParams();
					if (params != null)
					{
						params.height = height;
						target.setLayoutParams(params);
					} else
					{
						target.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, height));
					}
				}
			}
		});
	}

	/**
	 * Loads the image and sizes the view's height to its width (the screen width before layout)
	 * times the image's height-to-width ratio.
	 */
	public static void setImageViewByImagesScale(Activity activity, final ImageView imageView,
			String url)
	{
		if (imageView == null || !canLoad(activity) || TextUtils.isEmpty(url))
		{
			return;
		}
		Glide.with(activity).load(url).asBitmap().into(new SimpleTarget<Bitmap>()
		{
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation)
			{
				imageView.setImageBitmap(bitmap);
				int width = imageView.getWidth();
				if (width <= 0)
				{
					width = SDViewUtil.getScreenWidth();
				}
				if (bitmap.getWidth() > 0)
				{
					SDViewUtil.setViewHeight(imageView, width * bitmap.getHeight() / bitmap.getWidth());
				}
			}
		});
	}
}
