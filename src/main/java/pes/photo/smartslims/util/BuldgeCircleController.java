/*
 * Draws a circle outline with a drag handle on its right edge and lets a single finger resize or
 * move it. The whole shape lives in one accumulated Matrix, mMatrix. Each draw maps a fixed set of
 * origin points into mPoints and records the handle's vertical centre in dragValue. The touch code
 * then reads mPoints and dragValue to hit-test the handle and to find the pivot. draw must
 * therefore run before touches are handled. Grabbing the handle scales the matrix about the mapped
 * pivot; touching elsewhere in the content rect translates it.
 */
package pes.photo.smartslims.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import pes.photo.makemefat.R;

public class BuldgeCircleController {
	/**
	 * These bounds apply to the cumulative size mStickerScaleSize, not to the ratio of a single
	 * step.
	 */
	public static final float MIN_SCALE_SIZE = 0.6f;
	public static final float MAX_SCALE_SIZE = 3.2f;
	private Paint mPaint;// 操作工具的线的画笔
	private boolean mDrawController = true;// 控制是否画出来
	private float mStickerScaleSize = 1.0f;
	private float mControllerWidth, mControllerHeight;// 图片宽高
	/**
	 * Holds five mapped points: the four corners of a handle-sized square, clockwise from
	 * top-left, then the pivot at indices 8 and 9. It is rewritten on every draw and stays all
	 * zero until the first one.
	 */
	private float[] mPoints;
	private boolean mInController;// 标记手指有没有触到控制工具
	private float mLastPointX, mLastPointY;
	private boolean mInMove;
	private Context mContext;
	private Paint mBorderPaint;
	private Bitmap mControllerBitmap;// 控制工具的图片
	private RectF mContentRect;// 选择框所指的区域
	private Rect circleRect;
	private RectF picRect;
	private Matrix mMatrix;// 把矩阵集合到一起的
	private float[] mOriginPoints;
	private RectF mOriginContentRect;
	private RectF mDragRect;

	public interface OnStickerDeleteListener {
		public void onDelete();
	}

	public BuldgeCircleController(Context context, Rect rectCircle, RectF screenrect) {
		mContext = context;
		circleRect = rectCircle;
		picRect = screenrect;
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
		mPaint.setColor(Color.parseColor("#ea3867"));
		mBorderPaint = new Paint(mPaint);
		mBorderPaint.setColor(Color.parseColor("#ea3867"));
		mBorderPaint.setShadowLayer(DisplayUtil.dip2px(mContext, 2f), 0, 0, Color.parseColor("#ea3867"));
		mControllerBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.handle_face);
		mControllerWidth = mControllerBitmap.getWidth();
		mControllerHeight = mControllerBitmap.getHeight();
		mStickerScaleSize = 1.0f;

		try {
			float width = mControllerBitmap.getWidth();
			float height = mControllerBitmap.getHeight();

			// The first four pairs form a square the size of the handle bitmap; the fifth pair is
			// half of circleRect's size and becomes the scale pivot and move anchor.
			mOriginPoints = new float[] { 0, 0, width, 0, width, height, 0,
					height, circleRect.width() / 2f, circleRect.height() / 2f };// 宽高
			mOriginContentRect = new RectF(0f, 0f, width, height);

			mPoints = new float[10];// 顶点坐标数组

			mContentRect = new RectF();

			mMatrix = new Matrix();
			// Both axes are offset by half of the display width minus the circle size. For
			// example, a display 1080 wide and a circle 400 wide give an offset of 340.
			mMatrix.postTranslate(
					(DisplayUtil.getDisplayWidthPixels(mContext) - circleRect
							.width()) / 2f,
					(DisplayUtil.getDisplayWidthPixels(mContext) - circleRect
							.height()) / 2f);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public Matrix getMarkMatrix() {
		return mMatrix;
	}

	public void draw(Canvas canvas) {
		if (circleRect == null || mMatrix == null) {
			return;
		}

		mMatrix.mapPoints(mPoints, mOriginPoints);// 读取坐标
		mMatrix.mapRect(mContentRect, mOriginContentRect);// 建立矩形
		if (mDrawController) {
			// The circle is inscribed in the box from mapped top-left to mapped bottom-right, so
			// its diameter is that box's width.
			mDragRect = new RectF(mPoints[0], mPoints[1], mPoints[4],
					mPoints[5]);
			canvas.drawCircle(mDragRect.centerX(), mDragRect.centerY(),
					mDragRect.width() / 2, mPaint);
			// dragValue is the box's vertical centre, so the handle bitmap is centred on the
			// middle of the right edge.
			dragValue = mDragRect.bottom - mDragRect.height() / 2;
			canvas.drawBitmap(mControllerBitmap, mPoints[4] - mControllerWidth
					/ 2, dragValue - mControllerHeight / 2,// 绘制的中心位置
					mBorderPaint);
		}
	}

	public void setShowDrawController(boolean isDrawController) {
		mDrawController = isDrawController;
	}

	/**
	 * Written only by draw while the controller is shown; the hit test and the scale step read it.
	 */
	private float dragValue;

	private boolean isInController(float x, float y) {
		float pX = mPoints[4];
		float pY = dragValue;
		// The hit box is the handle bitmap's size padded by 20 px on every side.
		RectF controllerRect = new RectF(pX - mControllerWidth / 2 - 20, pY
				- mControllerHeight / 2 - 20, pX + mControllerWidth / 2 + 20,
				pY + mControllerHeight / 2 + 20);
		return controllerRect.contains(x, y);// 判断一个点 (x, y) 是否落在此 set
												// 框架所表示的矩形内部
	}

	public void dispatchTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isInController(x, y)) {
				mInController = true;// 点到控制块了
				mLastPointX = x;
				mLastPointY = y;
			} else if (mContentRect.contains(x, y)) {
				mLastPointX = x;
				mLastPointY = y;
				mInMove = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastPointX = 0;
			mLastPointY = 0;
			mInController = false;
			mInMove = false;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			// Actions other than down, up, cancel and move return here without scaling or moving.
			return;
		}

		// This also runs on ACTION_DOWN, so a first touch inside the padded handle box already
		// scales by the ratio of touch distance to handle distance.
		if (mInController) {
			// 点到了控制块
			float nowLenght = caculateLength(mPoints[4], dragValue);// 右边中点
			float touchLenght = caculateLength(event.getX(), event.getY());// 触摸点坐标
			// This is the absolute difference of the two distances; when they are equal the ratio
			// would be 1, and the step is skipped.
			float tempScale = (float) Math.sqrt((nowLenght - touchLenght)
					* (nowLenght - touchLenght));
			if (tempScale > 0) {
				// Scale is the ratio of touch distance to handle distance from the centre; for
				// example 150 / 100 gives 1.5, and with a current size of 1.0 the new size is 1.5,
				// inside 0.6 to 3.2. A step that would leave this range is dropped whole, not
				// clamped.
				float scale = touchLenght / nowLenght;
				float nowsc = mStickerScaleSize * scale;// nowsc:缩放后的实际尺寸
				if (nowsc >= MIN_SCALE_SIZE && nowsc <= MAX_SCALE_SIZE) {// 0.6-3.2的绝对尺寸范围
					// Scaling about the mapped pivot keeps that point fixed on screen.
					mMatrix.postScale(scale, scale, mPoints[8], mPoints[9]);// 选择框拉升
					mStickerScaleSize = nowsc;
				}
			}
			mLastPointX = x;
			mLastPointY = y;
		} else if (mInMove) {
			// Moves of 2 px or less are ignored without updating the last point, so slow drags
			// build up until they pass the threshold.
			int offsetCanMove = 2;
			float cX, cY;
			// 内容区域移动
			if (x == mLastPointX && y == mLastPointY) {
				return;
			}

			cX = x - mLastPointX;
			cY = y - mLastPointY;
			mInController = false;
			if ((float) Math.sqrt(cX * cX + cY * cY) <= offsetCanMove) {
				return;
			}

			// The move is accepted only if the shifted pivot stays inside picRect. A rejected move
			// keeps the last point, so the next delta includes this one.
			if (canStickerMove(cX, cY)) {
				mMatrix.postTranslate(cX, cY);
				mLastPointX = x;
				mLastPointY = y;
			}
		}

	}

	private boolean canStickerMove(float cX, float cY) {
		return picRect.contains(mPoints[8] + cX, mPoints[9] + cY);
	}

	/**
	 * Distance from the current mapped pivot, mPoints[8] and mPoints[9].
	 */
	private float caculateLength(float x, float y) {
		float offsetX = x - mPoints[8];
		float offsetY = y - mPoints[9];

		return (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
	}

	/**
	 * Stays null until draw runs with the controller shown.
	 */
	public RectF getRect() {
		return mDragRect;
	}
}
