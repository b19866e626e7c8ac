/*
 * Checks CropActivity end to end: a 120 by 90 JPEG written where StartActivity puts the temp file
 * is shown at that size. Pressing btnApply sets Utils.realBitmap and starts ImageAction, and
 * btnBack on a fresh instance starts StartActivity.
 */
package pes.photo.makemefat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

	@Test
	public void showsTempPhotoAndHandsCropToImageActionOrGoesBack() throws Exception {
		// Storage must be mounted so the temp file is looked for under external storage, in the
		// folder built below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Runs StartActivity's onCreate, so Utils.w and Utils.h are set as in the app's usual
		// flow.
		Robolectric.setupActivity(StartActivity.class);
		// The package name is written out here and must match the app's getPackageName().
		File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/pes.photo.makemefat");
		dir.mkdirs();
		Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(new File(dir, CropActivity.TEMP_PHOTO_FILE_NAME)));

		CropActivity activity = Robolectric.setupActivity(CropActivity.class);
		ImageView image = (ImageView) activity.findViewById(com.edmodo.cropper.R.id.ImageView_image);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(120, shown.getWidth());
		assertEquals(90, shown.getHeight());

		ShadowActivity shadow = shadowOf(activity);
		activity.findViewById(R.id.btnApply).performClick();
		assertNotNull(Utils.realBitmap);
		assertEquals(ImageAction.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// A new activity, since the first one has already started ImageAction.
		activity = Robolectric.setupActivity(CropActivity.class);
		activity.findViewById(R.id.btnBack).performClick();
		assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
