/*
 * Displays a finished image and lets the user delete or share it. The image comes from
 * StretchActivity.bmp when StretchActivity.isstretched is set, otherwise from the file at the
 * "imageID" path extra. Delete and share both act on that path, falling back to SaveTask.path when
 * no extra arrived. Back and a confirmed delete return to StartActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. Back and share show the interstitial if it has loaded.
 */
package pes.photo.makemefat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import pes.photo.smartslims.util.SaveTask;

public class Show_My_Image extends Activity {

	ImageView	img, back, delete, share;
	private InterstitialAd				iad;
	/**
	 * Stays null when the Intent has no extras; delete and share then use SaveTask.path.
	 */
	String path;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.show_my_image);
		iad = new InterstitialAd(Show_My_Image.this);
		iad.setAdUnitId(Show_My_Image.this.getString(R.string.full));
		AdRequest request = new AdRequest.Builder().build();
		iad.loadAd(request);
		AdView mAdView2 = (AdView) findViewById(R.id.adView);

		AdRequest adRequest2 = new AdRequest.Builder().build();

		mAdView2.loadAd(adRequest2);

		img = (ImageView) findViewById(R.id.displayimage);
		back = (ImageView) findViewById(R.id.backbtn);
		delete = (ImageView) findViewById(R.id.deltebtn);
		share = (ImageView) findViewById(R.id.sharebtn);
		Intent i = getIntent();
		if (i != null) {
			if (i.getExtras() != null) {
				path = i.getExtras().getString("imageID");
			}
		}
		// A stretched bitmap held in StretchActivity takes priority over loading the file at path,
		// once: the flag is cleared so a later save shows its own file.
		if (StretchActivity.isstretched) {
			img.setImageBitmap(StretchActivity.bmp);
			StretchActivity.isstretched = false;
		}
		else {
			// decodeFile returns null for a file it cannot decode, which leaves the view empty.
			// The toast appears only when an exception is actually thrown.
			try {
				BitmapFactory.Options bmOptions = new BitmapFactory.Options();

				Bitmap bitmap = BitmapFactory.decodeFile(path, bmOptions);
				img.setImageBitmap(bitmap);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Unable to Load Image", Toast.LENGTH_SHORT).show();
			}
		}

		Typeface titlestyle = Typeface.createFromAsset(getAssets(), "comic.ttf");
		TextView  txt_header = (TextView) findViewById(R.id.textHeader);
		txt_header.setTypeface(titlestyle);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});

		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(Show_My_Image.this, R.style.AppDialogTheme);
				// Setting Dialog Message
				alertDialog2.setMessage("Are you sure you want delete this file?");

				// Setting Positive "Yes" Button
				alertDialog2.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {

						boolean deleted = false;
						try {

							final File f;
							// Same path choice as the share button, so delete removes the file
							// being shown when it came from a path.
							if (path == null) {
								f = new File(SaveTask.path);
							}
							else {
								f = new File(path);
							}

							// delete() returns false when the file is missing or cannot be
							// removed. Both scans then tell the media store to update its entry
							// for that path.
							deleted = f.delete();
							MediaScannerConnection.scanFile(getApplicationContext(), new String[] { f.getAbsolutePath() }, null, null);
							getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
						} catch (Exception e) {
							e.printStackTrace();
						}

						Intent in = new Intent(getApplicationContext(), StartActivity.class);
						// If StartActivity is already in the task, CLEAR_TOP removes the
						// activities above it instead of stacking a new copy.
						in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(in);

						// Tells whether the file was really removed.
						Toast.makeText(getApplicationContext(), deleted ? "Image Deleted" : "Unable To delete Image", 2000).show();

						finish();
					}
				});

				// Setting Negative "NO" Button
				alertDialog2.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Declining only dismisses the dialog; the file and this screen stay as
						// they are.
						Toast.makeText(getApplicationContext(), "You clicked on NO", Toast.LENGTH_SHORT).show();
						dialog.cancel();
					}
				});

				// Showing AlertDialog

				alertDialog2.show();
			}
		});

		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sharing = new Intent(Intent.ACTION_SEND);
				sharing.putExtra(Intent.EXTRA_SUBJECT, "No Image Crop");
				sharing.setType("image/*");
				File file;
				// Falls back to SaveTask.path when no path extra arrived, as delete does.
				if (path == null) {
					file = new File(SaveTask.path);
				}
				else {
					file = new File(path);
				}
				sharing.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

				startActivity(Intent.createChooser(sharing, "Share Image"));
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		Intent in = new Intent(getApplicationContext(), StartActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);

		// Runs after StartActivity is started, so the default handling finishes this screen rather
		// than returning to the previous one.
		super.onBackPressed();
		if (iad.isLoaded()) {
			iad.show();
		}
	}

}
