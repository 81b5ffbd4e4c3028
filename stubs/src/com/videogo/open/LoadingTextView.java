// Stand-in for the EZVIZ demo view com.videogo.open.LoadingTextView (the EZVIZ open SDK is not served by any registry):
// the "loading" text shown over the camera view (layout id realplay_loading); a plain TextView.
package com.videogo.open;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LoadingTextView extends TextView {

	public LoadingTextView(Context context) {
		super(context);
	}

	public LoadingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
