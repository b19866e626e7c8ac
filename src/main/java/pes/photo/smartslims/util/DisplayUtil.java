/*
 * Converts dp to pixels and reads the screen width, both from the Context's DisplayMetrics.
 */
package pes.photo.smartslims.util;

import android.content.Context;

/**
 * Sizes from the resources' DisplayMetrics.
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dpValue) {
		// Rounded to nearest: 10 dp at density 1.5 gives 15 px.
		return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
	}

	public static int getDisplayWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
