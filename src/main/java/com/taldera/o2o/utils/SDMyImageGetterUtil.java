package com.taldera.o2o.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Image getter for Html.fromHtml: each <img> gets a placeholder drawable that is filled once the
 * picture has been loaded, scaled to the width of the text view, and the text view is redrawn.
 */
public class SDMyImageGetterUtil implements Html.ImageGetter {

	private final Context mContext;
	private final TextView mTextView;

	public SDMyImageGetterUtil(Context context, TextView textView) {
		mContext = context;
		mTextView = textView;
	}

	@Override
	public Drawable getDrawable(String source) {
		final UrlDrawable holder = new UrlDrawable();
		if (TextUtils.isEmpty(source) || mContext == null) {
			return holder;
		}
		Glide.with(mContext).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				if (resource == null) {
					return;
				}
				int width = resource.getWidth();
				int height = resource.getHeight();
				int maxWidth = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
				if (maxWidth > 0 && width > maxWidth) {
					height = (int) (height * (maxWidth / (float) width));
					width = maxWidth;
				}
				BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), resource);
				drawable.setBounds(0, 0, width, height);
				holder.drawable = drawable;
				holder.setBounds(0, 0, width, height);
				// setText with the same text makes the layout measure the new image size
				mTextView.setText(mTextView.getText());
			}
		});
		return holder;
	}

	/** Placeholder that draws the loaded picture once it is there. */
	private static class UrlDrawable extends BitmapDrawable {
		Drawable drawable;

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}
}
