/*
 * Reads the display size into Utils.w and Utils.h on create, then opens the gallery picker when
 * btnGallery is pressed. When the picker returns a picture, its bytes are copied unchanged into
 * CropActivity.TEMP_PHOTO_FILE_NAME, and CropActivity is started to read that file. The copy goes
 * to the app's folder on external storage, or to the internal files folder when storage is not
 * mounted. A failed copy shows a toast and stays on this screen.
 */
package pes.photo.makemefat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Start screen: reads the display size into Utils, lets the user pick a photo from the gallery
 * and hands it to CropActivity through the temp file.
 */
public class StartActivity extends Activity {

	/**
	 * Request code matched in onActivityResult, so results of any other request are ignored.
	 */
	private final int	REQ_PICK	= 789;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Utils.w = metrics.widthPixels;
		Utils.h = metrics.heightPixels;
		findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_PICK);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or another request returns here without copying or starting anything.
		if (requestCode != REQ_PICK || resultCode != RESULT_OK) {
			return;
		}
		// The same location rule as CropActivity's onCreate, which decodes this file.
		File fDir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			fDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName());
			// The folder must exist before the FileOutputStream below opens a file in it.
			fDir.mkdirs();
		}
		else {
			fDir = getFilesDir();
		}
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(new File(fDir, CropActivity.TEMP_PHOTO_FILE_NAME));
			// Copied in 8192-byte chunks; read returns -1 at end of stream, and only the n bytes
			// just read are written.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			// Started only after both streams are closed, so the whole file is on disk before
			// CropActivity opens it.
			startActivity(new Intent(getApplicationContext(), CropActivity.class));
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), "Unable to Load Image", Toast.LENGTH_SHORT).show();
		}
	}
}
