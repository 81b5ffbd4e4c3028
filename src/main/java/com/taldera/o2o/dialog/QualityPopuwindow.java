package com.taldera.o2o.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup that shows a content view (the air-quality card) below an anchor; a touch outside closes
 * it. Built with PopupWindowBuilder.
 */
public class QualityPopuwindow {

	private final PopupWindow mPopupWindow;

	private QualityPopuwindow(PopupWindowBuilder builder) {
		int width = builder.mWidth != 0 ? builder.mWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
		int height = builder.mHeight != 0 ? builder.mHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
		mPopupWindow = new PopupWindow(builder.mView, width, height, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
	}

	/** Shows the popup below anchor, moved by xOff/yOff pixels; returns this. */
	public QualityPopuwindow showAsDropDown(View anchor, int xOff, int yOff) {
		if (anchor != null && anchor.getWindowToken() != null) {
			mPopupWindow.showAsDropDown(anchor, xOff, yOff);
		}
		return this;
	}

	public static class PopupWindowBuilder {
		private final Context mContext;
		private View mView;
		private int mWidth;
		private int mHeight;

		public PopupWindowBuilder(Context context) {
			mContext = context;
		}

		public PopupWindowBuilder setView(View view) {
			mView = view;
			return this;
		}

		/** Size in pixels (0 keeps wrap_content). */
		public PopupWindowBuilder size(int width, int height) {
			mWidth = width;
			mHeight = height;
			return this;
		}

		public QualityPopuwindow create() {
			if (mView == null) {
				mView = new View(mContext);
			}
			return new QualityPopuwindow(this);
		}
	}
}
