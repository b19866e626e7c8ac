package pes.photo.makemefat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * What the screens hand on to each other: the picture being edited and the display size that
 * StartActivity reads.
 */
public class Utils {

	/**
	 * Set by one screen and read by the next; only one picture is held at a time.
	 */
	public static Bitmap	realBitmap;
	public static int		w, h;

	/**
	 * The largest power of two that keeps both decoded sides at least reqWidth by reqHeight; 1
	 * when the picture is no larger.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// For 4000 by 3000 with 1000 by 750 requested, this gives 4: 4000/4 = 1000 and 3000/4 =
		// 750 still fit, but /8 does not.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
