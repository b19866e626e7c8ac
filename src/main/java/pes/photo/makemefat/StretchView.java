/*
 * Custom view that draws a bitmap centred in itself, optionally with a red frame and notch
 * handles. It rebuilds that bitmap by cutting it into the parts NotchController returns and
 * rescaling the inner parts along one axis. setBitmap must run first: it sets picRect, which
 * setStretchType passes to the new controllers, and mapMat, which setStretchFactor uses to turn
 * view-space parts into bitmap-space rectangles. The scaled source is kept in CacheManager under
 * ORIGINAL_IMG, so every stretch starts from it rather than from the last result.
 */
package pes.photo.makemefat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import pes.photo.smartslims.util.BuldgeCircleController;
import pes.photo.smartslims.util.CacheManager;
import pes.photo.smartslims.util.NotchController;
import pes.photo.smartslims.util.ScalingUtilities;

public class StretchView extends View {

	/**
	 * Translates view coordinates into bitmap coordinates by subtracting picRect's top-left
	 * corner; built in setBitmap.
	 */
	private Matrix mapMat;
	private Paint paintRect;
	private Bitmap mBitmap;
	/**
	 * View-space bounds of the centred, scaled picture; null until setBitmap runs.
	 */
	private RectF picRect;
	private RectF[] parts;
	private int viewWidth;
	private int viewHeight;
	private CacheManager cache;
	private float stretchFactor;
	/**
	 * Starts at 0, which matches none of the type constants, so nothing type-specific happens
	 * until setStretchType is called.
	 */
	private int stretchType;

	private NotchController mNotchHandler;
	private BuldgeCircleController circleController;

	private int radius = 200;

	private boolean markerAllowed;

	public static final String TEMP_IMAGE = "temp";
	public static final String ORIGINAL_IMG = "original";

	public static final int STRETCH_VERTICAL = 301;
	public static final int STRETCH_HORIZONTAL = 302;

	public static final int NONE = 300;
	public static final int BULDGE = 303;

	public StretchView(Context context) {
		super(context);
		init(context);
	}

	public StretchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StretchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();

		setMeasuredDimension(viewWidth, viewHeight);
	}

	private void init(Context ct) {
		// Placeholder picture shown until setBitmap replaces it.
		mBitmap = BitmapFactory.decodeResource(ct.getResources(),
				R.drawable.handle_face);
		paintRect = new Paint();
		paintRect.setColor(Color.parseColor("#FF6767"));

		paintRect.setStrokeWidth(5);
		paintRect.setStyle(Paint.Style.STROKE);
		cache = CacheManager.getInstance();

	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (mBitmap != null) {
			// Integer centring, e.g. view width 1080 and bitmap width 810 give a left edge of 540
			// - 405 = 135.
			canvas.drawBitmap(mBitmap, viewWidth / 2 - mBitmap.getWidth() / 2,
					viewHeight / 2 - mBitmap.getHeight() / 2, null);
		}

		if (picRect != null && markerAllowed)
			canvas.drawRect(picRect, paintRect);

		switch (stretchType) {
		case NONE:
			break;

		case BULDGE:
			if (circleController != null) {
				circleController.draw(canvas);

			}
			break;
		case STRETCH_VERTICAL:
			break;
		case STRETCH_HORIZONTAL:
			break;
		default:
			break;
		}

		if (mNotchHandler != null && markerAllowed) {
			mNotchHandler.drawHandler(canvas);
		}

		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);
		viewWidth = xNew;
		viewHeight = yNew;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public void setBitmap(Bitmap bmp) {

		// The target box is 75% of the view, e.g. a 1000x1600 view asks for 750x1200. viewWidth
		// and viewHeight come from measurement, so this belongs after layout.
		mBitmap = ScalingUtilities.createScaledBitmap(bmp,
				(int) (viewWidth * 0.75f), (int) (viewHeight * 0.75f),
				ScalingUtilities.ScalingLogic.FIT);
		Bitmap temp = Bitmap.createBitmap(mBitmap.getWidth(),
				mBitmap.getHeight(), Bitmap.Config.ARGB_8888);

		int picleft = (getWidth() / 2) - (mBitmap.getWidth() / 2);
		int picTop = (getHeight() / 2) - (mBitmap.getHeight() / 2);

		picRect = new RectF(picleft, picTop, mBitmap.getWidth() + picleft,
				mBitmap.getHeight() + picTop);

		// The scaled image becomes the base every stretch starts from. TEMP_IMAGE is a blank
		// transparent bitmap of the same size, the one BuldgeTask hands back.
		cache.addBitmapToMemoryCache(ORIGINAL_IMG, mBitmap);
		cache.addBitmapToMemoryCache(TEMP_IMAGE, temp);

		mapMat = new Matrix();
		mapMat.setTranslate(-picRect.left, -picRect.top);
	}

	/**
	 * Lays the parts out left to right. The first and last are copied unscaled and each inner part
	 * is scaled horizontally by stretchFactor, so parts 100, 200 and 100 wide at 1.25 give a
	 * result 100 + 250 + 100 = 450 wide and as tall as src. With fewer than three parts nothing is
	 * scaled. Each part rectangle must lie inside src, or Bitmap.createBitmap throws.
	 */
	public Bitmap getHorizontalStretchedPicture(Bitmap src, RectF[] parts,
			float stretchFactor) {
		int srcH = src.getHeight();

		Matrix mat = new Matrix();
		RectF[] scaledParts = new RectF[parts.length];

		RectF srcR;
		RectF dstR;

		for (int i = 0; i < parts.length; i++) {

			if (i != 0 && i < parts.length - 1) {
				mat.setScale(stretchFactor, 1.0f);
			} else {
				mat.setScale(1.0f, 1.0f);
			}

			srcR = parts[i];

			dstR = new RectF();

			mat.mapRect(dstR, srcR);
			scaledParts[i] = dstR;
		}

		float targetWidth = 0;

		for (RectF part : scaledParts) {
			targetWidth = targetWidth + part.width();

		}

		Bitmap result = Bitmap.createBitmap((int) targetWidth, srcH,
				Bitmap.Config.ARGB_8888);
		Bitmap temp = null;
		int left = 0;
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		for (int i = 0; i < scaledParts.length; i++) {

			if (i != 0 && i < scaledParts.length - 1) {
				mat.setScale(stretchFactor, 1.0f);
			} else {
				mat.setScale(1.0f, 1.0f);
			}

			RectF r = parts[i];
			// createBitmap crops the part and applies mat in one step, and the next part is placed
			// at this crop's actual, rounded width.
			temp = Bitmap.createBitmap(src, (int) r.left, (int) r.top,
					(int) r.width(), (int) r.height(), mat, true);
			canvas.drawBitmap(temp, left, 0, null);
			left += temp.getWidth();
		}

		if (temp != null && !temp.isRecycled()) {
			temp.recycle();
		}
		System.gc();
		return result;
	}

	/**
	 * Same slicing as the horizontal version, turned vertical: parts are stacked top to bottom,
	 * inner ones are scaled in height, and the result keeps src's width. targetHeight truncates to
	 * int after each part.
	 */
	public Bitmap getVerticalStretchedPicture(Bitmap src, RectF[] parts,
			float stretchFactor) {
		int srcW = src.getWidth();

		Matrix mat = new Matrix();
		RectF[] scaledParts = new RectF[parts.length];

		RectF srcR;
		RectF dstR;

		mat.setScale(1.0f, stretchFactor);

		for (int i = 0; i < parts.length; i++) {

			if (i != 0 && i < parts.length - 1) {
				mat.setScale(1.0f, stretchFactor);
			} else {
				mat.setScale(1.0f, 1.0f);
			}

			srcR = parts[i];

			dstR = new RectF();

			mat.mapRect(dstR, srcR);
			scaledParts[i] = dstR;
		}

		int targetHeight = 0;

		for (RectF part : scaledParts) {
			targetHeight = (int) (targetHeight + part.height());

		}

		Bitmap result = Bitmap.createBitmap(srcW, targetHeight,
				Bitmap.Config.ARGB_8888);
		Bitmap temp = null;
		int top = 0;
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		for (int i = 0; i < scaledParts.length; i++) {

			if (i != 0 && i < scaledParts.length - 1) {
				mat.setScale(1.0f, stretchFactor);
			} else {
				mat.setScale(1.0f, 1.0f);
			}

			RectF r = parts[i];
			temp = Bitmap.createBitmap(src, (int) r.left, (int) r.top,
					(int) r.width(), (int) r.height(), mat, true);
			canvas.drawBitmap(temp, 0, top, null);
			top += temp.getHeight();
		}

		if (temp != null && !temp.isRecycled()) {
			temp.recycle();
		}
		System.gc();
		return result;
	}

	/**
	 * Builds the same vertical stack as getVerticalStretchedPicture, with two differences: each
	 * part is placed by the truncated height of its scaled rectangle rather than the cropped
	 * bitmap's height, and the canvas is not cleared first.
	 */
	public Bitmap getPageFoldPicture(Bitmap src, RectF[] parts,
			float stretchFactor) {

		int srcW = src.getWidth();

		Matrix mat = new Matrix();
		RectF[] scaledParts = new RectF[parts.length];

		RectF srcR;
		RectF dstR;

		mat.setScale(1.0f, stretchFactor);

		for (int i = 0; i < parts.length; i++) {

			if (i != 0 && i < parts.length - 1) {
				mat.setScale(1.0f, stretchFactor);
			} else {
				mat.setScale(1.0f, 1.0f);
			}

			srcR = parts[i];

			dstR = new RectF();

			mat.mapRect(dstR, srcR);
			scaledParts[i] = dstR;
		}

		int targetHeight = 0;

		for (RectF part : scaledParts) {
			targetHeight = (int) (targetHeight + part.height());

		}

		Bitmap result = Bitmap.createBitmap(srcW, targetHeight,
				Bitmap.Config.ARGB_8888);
		Bitmap temp = null;

		Canvas canvas = new Canvas(result);
		int top = 0;
		for (int i = 0; i < scaledParts.length; i++) {

			if (i != 0 && i < scaledParts.length - 1) {
				mat.setScale(1.0f, stretchFactor);
			} else {
				mat.setScale(1.0f, 1.0f);
			}

			RectF r = parts[i];
			temp = Bitmap.createBitmap(src, (int) r.left, (int) r.top,
					(int) r.width(), (int) r.height(), mat, true);
			canvas.drawBitmap(temp, 0, top, null);
			top += (int) scaledParts[i].height();
		}

		if (temp != null && !temp.isRecycled()) {
			temp.recycle();
		}
		System.gc();
		return result;
	}

	public void setStretchFactor(float factor) {

		// Factors outside 0.75..1.25 are ignored apart from the redraw. Each accepted factor
		// rebuilds from the cached ORIGINAL_IMG, so successive seek bar moves do not compound.
		if (factor <= 1.25f && factor >= 0.75f) {
			this.stretchFactor = factor;

			Bitmap bmp = cache.getBitmapFromMemCache(ORIGINAL_IMG);
			switch (stretchType) {

			case NONE:
				break;

			case STRETCH_VERTICAL:

				// Notch parts are in view coordinates, and mapMat shifts them into the bitmap,
				// e.g. with picRect left 135 a part at x 300 moves to x 165. This needs
				// setStretchType to have created mNotchHandler.
				parts = mNotchHandler.getImageParts();
				RectF dstF;
				RectF srcF;
				RectF[] mappedPartsV = new RectF[parts.length];
				for (int i = 0; i < parts.length; i++) {
					dstF = new RectF();
					srcF = parts[i];
					mapMat.mapRect(dstF, srcF);
					mappedPartsV[i] = dstF;
				}
				mBitmap = getVerticalStretchedPicture(bmp, mappedPartsV,
						stretchFactor);
				break;
			case STRETCH_HORIZONTAL:

				parts = mNotchHandler.getImageParts();
				RectF dstF2;
				RectF srcF2;
				RectF[] mappedPartsH = new RectF[parts.length];
				for (int i = 0; i < parts.length; i++) {
					dstF2 = new RectF();
					srcF2 = parts[i];
					mapMat.mapRect(dstF2, srcF2);
					mappedPartsH[i] = dstF2;
				}
				mBitmap = getHorizontalStretchedPicture(bmp, mappedPartsH,
						stretchFactor);
				break;
			case BULDGE:

				break;
			default:
				break;
			}
		}
		invalidate();
	}

	/**
	 * Rebuilds both controllers from the current picRect. The bulge circle starts as a
	 * radius-sized square centred in the view, e.g. a 1080x1600 view gives (440, 700, 640, 900).
	 */
	public void setStretchType(int type) {
		stretchType = type;

		mNotchHandler = new NotchController(getContext(), picRect, stretchType);
		circleController = new BuldgeCircleController(getContext(), new Rect(
				getWidth() / 2 - radius / 2, getHeight() / 2 - radius / 2,
				(getWidth() / 2 + radius / 2), getHeight() / 2 + radius / 2),
				picRect);

		invalidate();
	}

	public int getStretchType() {
		return stretchType;
	}

	public RectF getPicRect() {

		return picRect;
	}

	public void setBuldgeFactor(float strength) {
		Bitmap bmp = cache.getBitmapFromMemCache(ORIGINAL_IMG);
		new BuldgeTask().execute(bmp);

	}

	/**
	 * Runs off the UI thread. It maps the circle centre into bitmap coordinates and returns the
	 * cached TEMP_IMAGE, which onPostExecute shows on the UI thread.
	 */
	class BuldgeTask extends AsyncTask<Bitmap, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Bitmap... params) {

			Matrix tempMat = new Matrix();

			tempMat.setTranslate(-picRect.left, -picRect.top);
			RectF tr = circleController.getRect();

			float[] point = new float[2];
			tempMat.mapPoints(point, new float[] { tr.centerX(), tr.centerY() });

			return cache.getBitmapFromMemCache(TEMP_IMAGE);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			mBitmap = result;
			invalidate();
			super.onPostExecute(result);
		}

	}

	/**
	 * Returns the cached base picture, not the stretched mBitmap shown on screen.
	 */
	public Bitmap getResultBitmap() {
		return cache.getBitmapFromMemCache(ORIGINAL_IMG);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {

		// Bulge touches go to the circle only in BULDGE mode, while the notch handler gets every
		// event whenever it exists, even with markers hidden. Returning true keeps the rest of
		// each gesture coming to this view.
		switch (stretchType) {
		case BULDGE:
			if (circleController != null) {
				circleController.dispatchTouchEvent(event);
			}
			break;

		}
		if (mNotchHandler != null) {
			mNotchHandler.onTouch(event);
		}

		invalidate();

		return true;
	}

	public void resetOriginal() {

		// Shows the cached base picture again; stretchFactor keeps its last value.
		mBitmap = cache.getBitmapFromMemCache(ORIGINAL_IMG);
		invalidate();
	}

	public void saveChanges() {

		// Passing the shown bitmap back through setBitmap makes the stretched result the new
		// cached base and resizes picRect and mapMat to it.
		setBitmap(mBitmap);
	}

	public void drawMarkers(boolean enabled) {
		// Controls both the frame and the notch handles in onDraw.
		markerAllowed = enabled;
		invalidate();
	}
}
