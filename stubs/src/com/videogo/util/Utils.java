// Stand-in for the EZVIZ SDK helper com.videogo.util.Utils (the EZVIZ open SDK is not served by any registry):
// dp to pixel conversion.
package com.videogo.util;

import android.content.Context;

public class Utils {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
