package pes.photo.smartslims.util;

import android.graphics.Bitmap;

/**
 * Scales bitmaps to a box by a ScalingLogic.
 */
public class ScalingUtilities {

	public static enum ScalingLogic {
		FIT
	}

	/**
	 * FIT gives the largest copy inside dstWidth by dstHeight with the source's aspect ratio. The
	 * sides are rounded, so a picture that already fits exactly keeps its size.
	 */
	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		// 400 by 200 into a 100 by 100 box: the scale is min(0.25, 0.5) = 0.25, which gives 100 by
		// 50.
		float scale = Math.min((float) dstWidth / unscaledBitmap.getWidth(), (float) dstHeight / unscaledBitmap.getHeight());
		// Filtering smooths the result when it is scaled down.
		return Bitmap.createScaledBitmap(unscaledBitmap, Math.round(unscaledBitmap.getWidth() * scale), Math.round(unscaledBitmap.getHeight() * scale), true);
	}
}
