// Stand-in for the EZVIZ demo dialog com.videogo.open.WaitDialog (the EZVIZ open SDK is not served by any registry):
// a modal spinner dialog (show, dismiss, isShowing come from Dialog).
package com.videogo.open;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

public class WaitDialog extends Dialog {

	public WaitDialog(Context context, int theme) {
		super(context, theme);
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(getContext()));
	}
}
