/*
 * Hosts the photo-stretch screen. Once the view has a size, the layout listener hands a bitmap to
 * StretchView. The stretch button starts editing: it shows the markers and resets the seek bar.
 * The command image then reveals the save button and seek bar, and seek bar moves drive
 * setStretchFactor. Save snapshots the view into the static bmp, starts SaveTask and opens
 * Show_My_Image. Back is a two-step exit counted in count. An interstitial is loaded on each
 * resume and shown after back or save when ready.
 */
package pes.photo.makemefat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import pes.photo.smartslims.util.CacheManager;
import pes.photo.smartslims.util.PreferenceUtil;
import pes.photo.smartslims.util.SaveTask;

public class StretchActivity extends Activity implements ViewTreeObserver.OnGlobalLayoutListener,
		SeekBar.OnSeekBarChangeListener {

	private Bitmap mBitmap;
	private LinearLayout mLayoutVerticleStretchBar;
	private VerticalSeekBar mVerticleSeekBar;
	private LinearLayout mLayoutBottomBar;
	private ImageView imageViewCommand;


	/**
	 * Only the first layout pass uses Utils.realBitmap; later passes reload the scaled copy
	 * StretchView cached under ORIGINAL_IMG.
	 */
	private boolean isFirstLoad = true;

	private StretchView customView;
      private InterstitialAd iad;
      

	/**
	 * Set when save is pressed; Show_My_Image clears it once it has shown bmp.
	 */
	public static boolean isstretched=false;
	@Override
	protected void onResume() {
		// A fresh interstitial is built and loaded on every resume, replacing the one from the
		// previous visit.
		iad = new InterstitialAd(this);
 		iad.setAdUnitId(getString(R.string.full));
		AdRequest a=new AdRequest.Builder().build();
		iad.loadAd(a);
		super.onResume();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stretch);
		imageViewCommand = (ImageView) findViewById(R.id.imageView_command);

		mLayoutVerticleStretchBar = (LinearLayout) findViewById(R.id.layout_vericle_scalerange);

		mVerticleSeekBar = (VerticalSeekBar) findViewById(R.id.scale_verticle_range_bar);
		mLayoutBottomBar = (LinearLayout) findViewById(R.id.bottombar);

		customView = (StretchView) findViewById(R.id.custom_view);

		// StretchView.setBitmap scales to 75% of the view's size, so the bitmap is handed over
		// from onGlobalLayout after measurement rather than here.
		customView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		getMetrics(getResources());

		mBitmap = Utils.realBitmap;
		
	
		

		mVerticleSeekBar.setMax(50);

		// Progress 25 is the neutral point: 25 + 75 = 100, which onProgressChanged turns into a
		// factor of 1.0.
		mVerticleSeekBar.setProgress(25);
		mVerticleSeekBar.setOnSeekBarChangeListener(this);

		ImageView stretch = (ImageView) findViewById(R.id.imageView_Stretch);
		stretch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// On the very first use only the stretch type is set and the flag cleared. Every
				// later press restarts editing: back count reset, markers shown, seek bar back to
				// neutral, notch controller rebuilt and the unstretched image restored.
				if (PreferenceUtil.getFirstTime(getApplicationContext(),
						"stretch")) {
					customView
							.setStretchType(StretchView.STRETCH_HORIZONTAL);

					PreferenceUtil.setFirstTime(getApplicationContext(),
							"stretch", false);
				} else {
					count = 0;
					imageViewCommand.setVisibility(View.VISIBLE);
					mLayoutBottomBar.setVisibility(View.GONE);
					customView.drawMarkers(true);
					resetProgressBar(mVerticleSeekBar);
					customView
							.setStretchType(StretchView.STRETCH_HORIZONTAL);
					customView.resetOriginal();
				}
				
			}
		});
		

		save = (ImageView) findViewById(R.id.imageView_Save);
		back = (ImageView) findViewById(R.id.imageView_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Routed through onBackPressed so the two-step back count applies to this button
				// too.
				onBackPressed();
				
				if (iad.isLoaded()) { iad.show(); }
			}
		});
		imageViewCommand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
               save.setVisibility(View.VISIBLE);
				mLayoutVerticleStretchBar.setVisibility(View.VISIBLE);
				customView.drawMarkers(false);

				if (PreferenceUtil.getFirstTime(getApplicationContext(),
						"verticle_seeekar")) {
					

					PreferenceUtil.setFirstTime(getApplicationContext(),
							"verticle_seeekar", false);
				}

				
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.e("insave", "yes");
				
				isstretched=true;
				// Markers are switched off before the drawing cache is built so the red frame and
				// notch handles stay out of the saved image.
				customView.drawMarkers(false);
				imageViewCommand.setVisibility(View.GONE);
				customView.setDrawingCacheEnabled(true);
			
				// The cache bitmap belongs to the view and is freed by destroyDrawingCache next,
				// so an immutable ARGB_8888 copy is kept in bmp for SaveTask and Show_My_Image.
				bmp = customView.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, false);
				customView.destroyDrawingCache();
				
				new SaveTask(StretchActivity.this,bmp).execute();
				  Intent i = new Intent(StretchActivity.this, Show_My_Image.class);
					StretchActivity.this.startActivity(i);
				
				if (iad.isLoaded()) { iad.show(); }
			}
		});

	}

	ImageView back, save;

	public static Bitmap bmp;

	int count = 0;

	@Override
	public void onGlobalLayout() {

		// Runs on every layout pass, and each pass calls setBitmap again, which rescales,
		// re-caches and recomputes the picture rectangle.
		if (isFirstLoad) {
			isFirstLoad = false;
		} else {
			mBitmap = CacheManager.getInstance().getBitmapFromMemCache(
					StretchView.ORIGINAL_IMG);
		}
		customView.setBitmap(mBitmap);
	}

	private void getMetrics(Resources res) {
		res.getDisplayMetrics();
	}

	@Override
	protected void onDestroy() {
		// Empties the shared cache before releasing the pixels of the bitmap last handed to the
		// view.
		CacheManager.getInstance().clearMemoryCache();
		if (null != mBitmap && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
			System.gc();
		}
		super.onDestroy();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// progress 0..50 maps to a stretch factor of 0.75..1.25
		progress += 75;
		switch (seekBar.getId()) {
		case R.id.scale_verticle_range_bar:
			float p = progress / 100f;
			if (p > 0 && p < 2) {
				customView.setStretchFactor(p);
			}

			Log.e("P", p + "");

			break;

		default:
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private void resetProgressBar(SeekBar seekbar) {
		// The listener is detached so setProgress(25) does not fire onProgressChanged and
		// restretch the image during a reset.
		seekbar.setOnSeekBarChangeListener(null);
		switch (seekbar.getId()) {

		case R.id.scale_verticle_range_bar:
			mVerticleSeekBar.setMax(50);
			seekbar.setProgress(25);
			break;

		default:
			break;
		}

		seekbar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onBackPressed() {
		// first press leaves the editing state, second press closes the screen
		count++;

		// count starts again each time the stretch button re-enters editing.
		if (count == 1) {
			customView.drawMarkers(false);
			customView.setBitmap(mBitmap);
			mLayoutVerticleStretchBar.setVisibility(View.GONE);
			mLayoutBottomBar.setVisibility(View.VISIBLE);
			imageViewCommand.setVisibility(View.GONE);
			
               save.setVisibility(View.GONE);
			
		}
		// Only a count of exactly 2 closes the screen; further presses do nothing until the
		// stretch button resets count.
		if (count == 2) {
			super.onBackPressed();
		}
	}
}
