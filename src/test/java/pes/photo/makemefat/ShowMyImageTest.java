/*
 * Checks Show_My_Image, which opens on the file path passed in the imageID extra. The first test
 * shows the file and shares it by its file Uri. It keeps the file when the delete dialog is
 * declined, and deletes it and returns to StartActivity when the dialog is confirmed. The second
 * test checks that a stretched picture left in StretchActivity is shown once only.
 */
package pes.photo.makemefat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowMyImageTest {

	@Test
	public void showsSharesAndDeletesTheSavedFileOnlyWhenConfirmed() throws Exception {
		// A real 60 by 40 JPEG, so a shown width of 60 proves the file itself was decoded.
		File file = File.createTempFile("Image", ".jpg");
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(file));
		Show_My_Image activity = open(file);
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(60, shownBitmap(activity).getWidth());

		activity.findViewById(R.id.sharebtn).performClick();
		Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

		activity.findViewById(R.id.deltebtn).performClick();
		// Negative button: the file must stay and no screen may start.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Dialog handling may post to the main looper, so it is drained before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(file.exists());
		assertNull(shadow.getNextStartedActivity());

		activity.findViewById(R.id.deltebtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(file.exists());
		assertEquals(StartActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// The file is gone now, yet back is still expected to lead to StartActivity.
		activity = open(file);
		activity.findViewById(R.id.backbtn).performClick();
		assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void stretchedPictureIsShownOnceAndALaterSaveShowsItsOwnFile() throws Exception {
		// bmp and isstretched are static, so they outlive any activity and are set here as a
		// stretch would leave them.
		StretchActivity.bmp = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		StretchActivity.isstretched = true;
		File file = File.createTempFile("Image", ".jpg");
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(file));
		// The first open shows bmp itself instead of the file. The second decodes the 60-wide
		// file, so one showing uses up the flag.
		assertSame(StretchActivity.bmp, shownBitmap(open(file)));
		assertEquals(60, shownBitmap(open(file)).getWidth());
	}

	private static Show_My_Image open(File file) {
		// The path goes as a String extra under imageID.
		Intent intent = new Intent().putExtra("imageID", file.getAbsolutePath());
		// setup() runs create, start and resume, so the image view is filled before this returns.
		return Robolectric.buildActivity(Show_My_Image.class, intent).setup().get();
	}

	private static Bitmap shownBitmap(Show_My_Image activity) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.displayimage)).getDrawable()).getBitmap();
	}
}
