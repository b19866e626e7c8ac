/*
 * Checks StartActivity: the gallery button sends ACTION_PICK on the external images Uri. An OK
 * result carrying a picture Uri copies its bytes unchanged to the temp file and starts
 * CropActivity, while a cancelled result starts nothing.
 */
package pes.photo.makemefat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void pickedPhotoIsCopiedWhereCropReadsItAndCropStarts() throws Exception {
		// Mounted storage sends the copy to Android/data/<package> on external storage, the path
		// rebuilt below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StartActivity activity = Robolectric.setupActivity(StartActivity.class);
		ShadowActivity shadow = shadowOf(activity);
		activity.findViewById(R.id.btnGallery).performClick();
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		File photo = File.createTempFile("picked", ".jpg");
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
		// Feeds the result back as the gallery would, with a file Uri the content resolver can
		// open.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		File temp = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + activity.getPackageName(), CropActivity.TEMP_PHOTO_FILE_NAME);
		// Byte-for-byte equal: the copy does not re-encode the JPEG.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(temp.toPath()));
		assertEquals(CropActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// onCreate has put the display width into Utils.w.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, Utils.w);
	}

	@Test
	public void cancelledPickStartsNothing() {
		// No storage state is set, since a cancelled result returns before storage is looked at.
		StartActivity activity = Robolectric.setupActivity(StartActivity.class);
		ShadowActivity shadow = shadowOf(activity);
		activity.findViewById(R.id.btnGallery).performClick();
		// The data is null here; the result code check returns first, so the data is never read.
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());
	}
}
