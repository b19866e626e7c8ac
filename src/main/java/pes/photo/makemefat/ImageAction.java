/*
 * Shows the cropped bitmap from the shared static Utils.realBitmap, scaled to fit the screen, and
 * offers save, share, stretch and back. Save and share copy what the ImageView draws on the UI
 * thread through getFrameBitmap. They then write that copy as a JPEG in an AsyncTask. Save
 * continues to Show_My_Image with the written path, and share opens a chooser. Utils.realBitmap is
 * read and replaced in onCreate, replaced with the view's drawing before StretchActivity starts,
 * and shown again in onActivityResult.
 */
package pes.photo.makemefat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageAction extends Activity implements View.OnClickListener {

	/**
	 * Request codes for onActivityResult. Only REQ_SLIM is passed to startActivityForResult here,
	 * and both codes lead to the same redisplay.
	 */
	private final int	REQ_TALL		= 123;
	private final int	REQ_SLIM		= 456;
	public static final String							TEMP_PHOTO_FILE_NAME		= "temp_photo.jpg";
	public static File									mFileTemp;
	ImageView		ivCenter;
	/**
	 * saved and path are written in doInBackground and read in onPostExecute on the UI thread;
	 * AsyncTask orders the two calls.
	 */
	boolean saved;
	String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_image_action);
		ivCenter = (ImageView) findViewById(R.id.imageView1);
		// Replaces the shared bitmap with a copy fitted to the screen before it is displayed.
		Utils.realBitmap=scaleDownLargeImageWithAspectRatio(Utils.realBitmap);
		ivCenter.setImageBitmap(Utils.realBitmap);
		findViewById(R.id.btnSlim).setOnClickListener(ImageAction.this);
		findViewById(R.id.btnSave).setOnClickListener(ImageAction.this);

		findViewById(R.id.btnShare).setOnClickListener(ImageAction.this);
		findViewById(R.id.btnBack).setOnClickListener(ImageAction.this);

		Typeface titlestyle = Typeface.createFromAsset(getAssets(), "comic.ttf");
		TextView  txt_header = (TextView) findViewById(R.id.textHeader);
		txt_header.setTypeface(titlestyle);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:

			onBackPressed();
			break;

		case R.id.btnSave:
			// execute(getFrameBitmap()) evaluates its argument on the UI thread, so params[0] in
			// the background is an independent copy of the view's drawing.
			new AsyncTask<Bitmap, Void, Boolean>() {

				@SuppressLint("SimpleDateFormat")
				protected Boolean doInBackground(Bitmap... params) {

					// Names are unique only to the second, so two saves within the same second
					// write the same file name.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
					String currentTimeStamp = dateFormat.format(new Date());

					File fDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));

					if (!fDir.exists()) {
						// The mkdirs result is not checked. If the directory cannot be made, the
						// FileOutputStream below throws FileNotFoundException, which is an
						// IOException, so the task returns false.
						fDir.mkdirs();
					}

					try {
						// The saved image is what the ImageView currently draws, taken from its
						// drawing cache on the UI thread, not the full-size source bitmap.
						FileOutputStream out = new FileOutputStream(new File(fDir, "Image" + currentTimeStamp + ".jpg"));
						params[0].compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
						saved = true;
						// Built from the same pieces as the file written above, so Show_My_Image
						// decodes exactly that file.
						path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + "Image" + currentTimeStamp + ".jpg";

						// From API 19 the single new file is sent to the media scanner; on older
						// versions a media-mounted broadcast for the file Uri is sent instead.
						if (Build.VERSION.SDK_INT >= 19) {
							Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							Uri contentUri = Uri.fromFile(new File(fDir, "Image" + currentTimeStamp + ".jpg"));
							mediaScanIntent.setData(contentUri);
							sendBroadcast(mediaScanIntent);
						} else {
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(fDir, "Image" + currentTimeStamp + ".jpg"))));
						}

					} catch (IOException e) {
						// Only an IOException is turned into a false result. Any other exception
						// propagates out of the task.
						return false;
					}

					return true;
				}

				// Runs on the UI thread, so the toasts and activity start here need no
				// runOnUiThread.
				protected void onPostExecute(Boolean result) {

					if (result) {

						Toast.makeText(ImageAction.this, "Image Saved.", Toast.LENGTH_LONG).show();
						// The saved path travels as the "imageID" extra, which Show_My_Image reads
						// in its onCreate.
						Intent iii = new Intent(ImageAction.this, Show_My_Image.class);
						iii.putExtra("imageID", path);
						startActivity(iii);
						finish();
					}

					else {
						Toast.makeText(ImageAction.this, "Error. did not found sdcard to save image", Toast.LENGTH_LONG).show();
					}
					super.onPostExecute(result);

				}

			}.execute(getFrameBitmap());
			break;

		case R.id.btnShare:
			new AsyncTask<Bitmap, Void, Void>() {

				protected Void doInBackground(Bitmap... params) {

					// Shares go to one fixed file under Android/data, so each share overwrites the
					// previous shared_photo.jpg.
					File fDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getResources().getString(R.string.app_name));

					if (!fDir.exists()) {
						fDir.mkdirs();
					}
					try {
						FileOutputStream out = new FileOutputStream(new File(fDir, "shared_photo.jpg"));
						params[0].compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();

						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("image/jpeg");
						share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fDir, "shared_photo.jpg")));
						startActivity(Intent.createChooser(share, "Share Image"));
					} catch (IOException e) {
						// Toasts must be shown on the main thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ImageAction.this, "Error. did not found sdcard to share image", Toast.LENGTH_LONG).show();
							}
						});
					}

					return null;
				}

			}.execute(getFrameBitmap());
			break;



		case R.id.btnSlim:
			// Disabling the drawing cache releases it, so the cache is copied with createBitmap
			// before the flag is turned off.
			ivCenter.setDrawingCacheEnabled(true);
			Utils.realBitmap = Bitmap.createBitmap(ivCenter.getDrawingCache());
			ivCenter.setDrawingCacheEnabled(false);
			startActivityForResult(new Intent(getApplicationContext(), StretchActivity.class), REQ_SLIM);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Copies the ImageView's current drawing, including the scaling it applies. Like any
	 * drawing-cache access, it must run on the UI thread.
	 */
	public Bitmap getFrameBitmap() {

		ivCenter.setDrawingCacheEnabled(true);
		Bitmap bmp = Bitmap.createBitmap(ivCenter.getDrawingCache());
		ivCenter.setDrawingCacheEnabled(false);

		return bmp;
	}



	/**
	 * Center-crop: scales by the larger of the two factors so the target is filled, then cuts the
	 * middle. Example: 400x200 to 100x100 gives widthScale 0.25 and heightScale 0.5. That takes
	 * the else branch, so the image becomes 200x100 with startX = 50, and the middle 100x100 is
	 * kept.
	 */
	public static Bitmap scaleCropToFit(Bitmap original, int targetWidth, int targetHeight) {
		// Need to scale the image, keeping the aspect ratio first
		int width = original.getWidth();
		int height = original.getHeight();
		float widthScale = (float) targetWidth / width;
		float heightScale = (float) targetHeight / height;

		float scaledWidth;
		float scaledHeight;
		int startY = 0, startX=0;

		// Scale to fill the view, cropping the longest dimension
		if (widthScale > heightScale) {
			scaledWidth = targetWidth;
			scaledHeight = height * widthScale;
			// We want to start in the middle, so move up by half the size that will be cropped off
			startY = (int) ((scaledHeight - targetHeight) / 2);
		} else {
			scaledHeight = targetHeight;
			scaledWidth = width * heightScale;
			startX = (int) ((scaledWidth - targetWidth) / 2);
		}

		Bitmap scaledBitmap = Bitmap.createScaledBitmap(original, (int) scaledWidth, (int) scaledHeight, true);

		Bitmap resizedBitmap = Bitmap.createBitmap(scaledBitmap, startX, startY, targetWidth, targetHeight);
		return resizedBitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or other results leave the displayed image unchanged.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case REQ_TALL:
				ivCenter.setImageBitmap(Utils.realBitmap);
				break;

			case REQ_SLIM:
				ivCenter.setImageBitmap(Utils.realBitmap);
				break;

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Same fit logic as in CropActivity. An image no larger than Utils.w by Utils.h is copied at
	 * its own size; a larger one is fitted into Utils.w by Utils.h minus mar_pic.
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
		// Does not call super. It starts StartActivity and finishes, so back always leads there.
		Intent i=new Intent(getApplicationContext(),StartActivity.class);
		startActivity(i);
		finish();
	}

}
