/*
 * Stand-in for the ads library's banner size, which no registry here serves: the smart banner is
 * 32, 50 or 90 dp high for a screen up to 400 dp high, up to 720 dp, or higher.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	public int getHeightInPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float screenDp = metrics.heightPixels / metrics.density;
		int bannerDp = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
		return Math.round(bannerDp * metrics.density);
	}
}
