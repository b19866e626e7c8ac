/*
 * Shows the photo stored in the temp file in a crop view and hands the cropped result to
 * ImageAction. The file is looked up in the app's external data directory, or in internal storage
 * when external storage is not mounted. It is decoded at a reduced size based on the screen size
 * held in Utils. Apply puts the crop in the shared static Utils.realBitmap before starting
 * ImageAction. Apply, the back button and back navigation all leave this screen and then show the
 * interstitial if it has finished loading.
 */
package pes.photo.makemefat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

/**
 * Lets the user crop the photo stored in the temp file and passes the crop on to ImageAction.
 * Interstitial ads are shown on leaving the screen.
 */
public class CropActivity extends Activity {

	/**
	 * File name decoded in onCreate, resolved against whichever directory onCreate picks.
	 */
	public static final String				TEMP_PHOTO_FILE_NAME	= "temp_photo.jpg";
	/**
	 * Static and reassigned on every onCreate, so it always points at the directory chosen by the
	 * latest instance.
	 */
	public static File						mFileTemp;
	Bitmap						bitmap;
	private InterstitialAd				iad;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		// The interstitial is requested here so it has the whole time on this screen to load
		// before any exit tries to show it.
		iad = new InterstitialAd(CropActivity.this);
		iad.setAdUnitId(CropActivity.this.getString(R.string.full));
		AdRequest request = new AdRequest.Builder().build();
		iad.loadAd(request);

		AdView mAdView2 = (AdView) findViewById(R.id.adView);

		AdRequest adRequest2 = new AdRequest.Builder().build();

		mAdView2.loadAd(adRequest2);


		final CropImageView civ=  (CropImageView) findViewById(R.id.CropImageView);
		String state = Environment.getExternalStorageState();

		// Picks the external app-data directory only when storage is mounted, otherwise the app's
		// internal files directory.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// have the object build the directory structure, if needed.

			mFileTemp = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName(), TEMP_PHOTO_FILE_NAME);

		}
		else {
			// have the object build the directory structure, if needed.
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, this first decode only fills opts.outWidth and
		// opts.outHeight and returns no pixels.
		opts.inJustDecodeBounds = true;

		bitmap =BitmapFactory.decodeFile(mFileTemp.getAbsolutePath(), opts);

		// The sample size is computed from those bounds against Utils.w and Utils.h minus 100, and
		// the second decode then reads pixels at that reduced size.
		opts.inSampleSize = Utils.calculateInSampleSize(opts, Utils.w, Utils.h-100);
		opts.inJustDecodeBounds = false;
		bitmap =BitmapFactory.decodeFile(mFileTemp.getAbsolutePath(), opts);
		civ.setImageBitmap(bitmap);
		findViewById(R.id.btnApply).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The crop goes to the next screen through the static Utils.realBitmap rather than
				// the Intent, and ImageAction reads it in its onCreate.
				Utils.realBitmap = civ.getCroppedImage();
				civ.getWidth();

				startActivity(new Intent(getApplicationContext(), ImageAction.class));
				finish();
				// Runs after finish(), so a loaded interstitial appears over ImageAction.
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});
		Typeface titlestyle = Typeface.createFromAsset(getAssets(), "comic.ttf");
		TextView  txt_header = (TextView) findViewById(R.id.textHeader);
		txt_header.setTypeface(titlestyle);
	}

	/**
	 * ScaleToFit.CENTER keeps the aspect ratio. An image within Utils.w by Utils.h keeps its size;
	 * otherwise it is fitted into Utils.w by Utils.h minus mar_pic. Example: 2000x1000 into
	 * 1000x1700 scales by min(0.5, 1.7) = 0.5, giving 1000x500.
	 */
	Bitmap scaleDownLargeImageWithAspectRatio(Bitmap image) {
		Matrix m=new Matrix();
		if(image.getHeight()<=Utils.h&&image.getWidth()<=Utils.w)
		{
			m.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()), new RectF(0, 0, image.getWidth(), image.getHeight()), Matrix.ScaleToFit.CENTER);
		}
		else{
			m.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()), new RectF(0, 0, Utils.w, Utils.h-getResources().getDimension(R.dimen.mar_pic)), Matrix.ScaleToFit.CENTER);
		}
		return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, StartActivity is started explicitly, so the user lands
		// there whatever lies below in the task.
		super.onBackPressed();
		Intent i=new Intent(getApplicationContext(), StartActivity.class);
		startActivity(i);
		finish();
		if (iad.isLoaded()) {
			iad.show();
		}
	}


}
