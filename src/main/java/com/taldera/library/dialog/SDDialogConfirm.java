package com.taldera.library.dialog;

import android.app.Activity;

/**
 * A question with a confirm and a cancel button: an SDDialogCustom whose content is the text set
 * by setTextContent.
 */
public class SDDialogConfirm extends SDDialogCustom
{
	public SDDialogConfirm(Activity activity)
	{
		super(activity);
	}
}
