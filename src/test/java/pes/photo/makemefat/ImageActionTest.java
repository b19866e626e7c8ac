/*
 * Checks ImageAction: on start it shows Utils.realBitmap fitted to the screen width. btnShare
 * offers a JPEG through a chooser, and btnSave writes a time-stamped JPEG into the app-name folder
 * and opens Show_My_Image on it. btnSlim starts StretchActivity without changing the picture.
 */
package pes.photo.makemefat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ImageActionTest {

	@Test
	public void showsFittedCropThenSharesSavesAndStretches() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// AsyncTask work runs inline; idling the main looper below then delivers whatever it
		// posted.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.setupActivity(StartActivity.class);
		// Twice as wide as the screen, so fitting to the width halves both sides: 2w by w becomes
		// w by w/2, as asserted below.
		Utils.realBitmap = Bitmap.createBitmap(Utils.w * 2, Utils.w, Bitmap.Config.ARGB_8888);

		ImageAction activity = Robolectric.setupActivity(ImageAction.class);
		ShadowActivity shadow = shadowOf(activity);
		ImageView image = (ImageView) activity.findViewById(R.id.imageView1);
		// assertSame: the view shows the very bitmap now held in Utils.realBitmap, which is the
		// fitted one.
		assertSame(Utils.realBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
		assertEquals(Utils.w, Utils.realBitmap.getWidth());
		assertEquals(Utils.w / 2, Utils.realBitmap.getHeight());

		activity.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared file keeps a fixed name, not a time stamp.
		assertEquals("shared_photo.jpg", shared.getLastPathSegment());
		assertTrue(new File(shared.getPath()).isFile());

		activity.findViewById(R.id.btnSave).performClick();
		// Lets work posted to the main looper run before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent show = shadow.getNextStartedActivity();
		assertEquals(Show_My_Image.class.getName(), show.getComponent().getClassName());
		File saved = new File(show.getStringExtra("imageID"));
		assertEquals(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)), saved.getParentFile());
		// Eight date digits, then three two-digit time fields joined by underscores, with a .jpg
		// ending.
		assertTrue(saved.getName().matches("Image\\d{8}_\\d\\d_\\d\\d_\\d\\d\\.jpg"));
		assertTrue(saved.isFile());

		activity.findViewById(R.id.btnSlim).performClick();
		assertEquals(StretchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// The sizes are unchanged, so btnSlim hands on the fitted picture as it is.
		assertEquals(Utils.w, Utils.realBitmap.getWidth());
		assertEquals(Utils.w / 2, Utils.realBitmap.getHeight());
	}
}
