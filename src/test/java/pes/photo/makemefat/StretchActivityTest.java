/*
 * Drives StretchActivity with native graphics, so drawing can be measured in pixels. A 200 by 100
 * red picture is shown at three quarters of the view's width. Two taps on the stretch button and
 * then the command button open a vertical scale bar, whose progress widens or narrows half of the
 * picture. Saving writes a PNG through SaveTask and opens Show_My_Image on the stretched bitmap.
 * The back button steps out of editing before it closes the screen.
 */
package pes.photo.makemefat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pes.photo.smartslims.util.Constant;
import pes.photo.smartslims.util.SaveTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StretchActivityTest {

	@Test
	public void stretchesTheMiddleStripsAndSavesTheResult() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// AsyncTask bodies run inline, so SaveTask's file exists right after the save click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Utils.realBitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		// Fully opaque red, so counting pixels with alpha 255 measures the drawn picture; pixels
		// outside it must not be opaque for the counts to hold.
		Utils.realBitmap.eraseColor(Color.RED);

		StretchActivity activity = Robolectric.setupActivity(StretchActivity.class);
		StretchView view = (StretchView) activity.findViewById(R.id.custom_view);
		RectF picture = view.getPicRect();
		// Both sides are cast to int, since the picture width may be fractional.
		assertEquals((int) (view.getWidth() * 0.75f), (int) picture.width());
		assertEquals(picture.width(), pictureWidth(view), 1);

		// Tapped twice to reach the state where the command button shows and the bottom bar is
		// hidden.
		activity.findViewById(R.id.imageView_Stretch).performClick();
		activity.findViewById(R.id.imageView_Stretch).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView_command).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.bottombar).getVisibility());
		activity.findViewById(R.id.imageView_command).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_vericle_scalerange).getVisibility());

		VerticalSeekBar bar = (VerticalSeekBar) activity.findViewById(R.id.scale_verticle_range_bar);
		bar.setProgress(50);
		shadowOf(Looper.getMainLooper()).idle();
		// Progress 50 keeps half the width as it is and scales the other half by 1.25: a 300-wide
		// picture draws 150 + 187.5 = 337.5 wide.
		assertEquals(picture.width() / 2 + picture.width() / 2 * 1.25f, pictureWidth(view), 2);
		bar.setProgress(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Progress 0 scales that half by 0.75 instead: 150 + 112.5 = 262.5 for the same 300.
		assertEquals(picture.width() / 2 + picture.width() / 2 * 0.75f, pictureWidth(view), 2);

		activity.findViewById(R.id.imageView_Save).performClick();
		// SaveTask.path is set when the task is made, so it names the file just written.
		File saved = new File(SaveTask.path);
		assertEquals(new File(Environment.getExternalStorageDirectory(), Constant.APP_FOLDER), saved.getParentFile());
		assertTrue(saved.getName().endsWith(".png"));
		assertTrue(saved.isFile());
		Intent show = shadowOf(activity).getNextStartedActivity();
		assertEquals(Show_My_Image.class.getName(), show.getComponent().getClassName());
		Show_My_Image shown = Robolectric.buildActivity(Show_My_Image.class, show).setup().get();
		ImageView image = (ImageView) shown.findViewById(R.id.displayimage);
		// Show_My_Image shows StretchActivity.bmp itself, not a decode of the saved PNG.
		assertSame(StretchActivity.bmp, ((BitmapDrawable) image.getDrawable()).getBitmap());
		// The saved bitmap holds the picture at its last stretch, the 0.75 width.
		assertEquals(picture.width() / 2 + picture.width() / 2 * 0.75f, opaqueRun(StretchActivity.bmp), 2);

		// back leaves editing each time it was entered again, and closes only from outside it
		activity.findViewById(R.id.imageView_back).performClick();
		// Editing is entered again, so the next back only leaves it and does not finish.
		activity.findViewById(R.id.imageView_Stretch).performClick();
		activity.findViewById(R.id.imageView_back).performClick();
		assertFalse(activity.isFinishing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bottombar).getVisibility());
		activity.findViewById(R.id.imageView_back).performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Renders the view into an offscreen bitmap of its own size and counts opaque pixels along the
	 * middle row.
	 */
	private static int pictureWidth(View view) {
		Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(drawn));
		return opaqueRun(drawn);
	}

	/** Opaque pixels across the middle row. */
	private static int opaqueRun(Bitmap bitmap) {
		int count = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			// Only full opacity counts, so partly transparent edge pixels are left out.
			if (Color.alpha(bitmap.getPixel(x, bitmap.getHeight() / 2)) == 255) {
				count++;
			}
		}
		return count;
	}
}
