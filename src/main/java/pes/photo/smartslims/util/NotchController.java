/*
 * Keeps divider strips over an image rectangle: three vertical strips at quarter widths for
 * horizontal stretching, four horizontal strips at fifths for vertical stretching. On ACTION_DOWN,
 * the touch handler picks the strip under the finger. Moves then offset that strip in place, one
 * event delta at a time measured from lastX and lastY, and undo any step that breaks bounds or
 * order. drawHandler renders a line and handle bitmaps for each strip. getImageParts cuts picRectF
 * at the strip centres into the pieces to stretch.
 */
package pes.photo.smartslims.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;

import pes.photo.makemefat.R;
import pes.photo.makemefat.StretchView;

/**
 * Draggable divider lines for STRETCH_HORIZONTAL, three vertical bars, and STRETCH_VERTICAL, four
 * horizontal bars. Any other type leaves rectDividers null.
 */
public class NotchController {
	private Bitmap bitmapHandleUpDown;
	private Bitmap bitmapHandleRight;
	private Bitmap bitmapHandleLeft;
	/**
	 * Strips are ordered left to right or top to bottom, and the move check keeps that order.
	 */
	private RectF[] rectDividers;
	/**
	 * Refers to an element of rectDividers, not a copy; null when the last ACTION_DOWN hit no
	 * strip.
	 */
	private RectF rectDragged;
	/**
	 * Coordinates of the previous event, refreshed after every handled event so that each move
	 * applies only its own delta.
	 */
	private float lastX;
	private float lastY;
	private int stretchType;
	private RectF picRectF;
	private Paint paintLine;

	public NotchController(Context context, RectF picRect, int stretchType_) {
		stretchType = stretchType_;
		picRectF = picRect;
		// All three handle bitmaps are decoded from the same drawable.
		bitmapHandleUpDown = BitmapFactory.decodeResource(context.getResources(), R.drawable.handle_updown);
		bitmapHandleRight = BitmapFactory.decodeResource(context.getResources(), R.drawable.handle_updown);
		bitmapHandleLeft = BitmapFactory.decodeResource(context.getResources(), R.drawable.handle_updown);
		paintLine = new Paint();
		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setStrokeWidth(5);
		paintLine.setColor(Color.parseColor("#FF6767"));
		if (stretchType == StretchView.STRETCH_HORIZONTAL) {
			rectDividers = new RectF[3];
			rectDividers[0] = new RectF();
			// Each strip is as wide as the handle bitmap and centred on a quarter line. For
			// example, left 0, width 800 and a bitmap 60 wide give a first strip from 170 to 230.
			rectDividers[0].left = picRect.left + picRect.width() / 4 - (bitmapHandleRight.getWidth() / 2);
			rectDividers[0].top = picRect.top;
			rectDividers[0].right = picRect.left + picRect.width() / 4 + (bitmapHandleRight.getWidth() / 2);
			rectDividers[0].bottom = picRect.bottom;
			rectDividers[1] = new RectF();
			rectDividers[1].left = picRect.left + picRect.width() / 4 * 2 - bitmapHandleRight.getWidth() / 2;
			rectDividers[1].top = picRect.top;
			rectDividers[1].right = picRect.left + picRect.width() / 4 * 2 + bitmapHandleRight.getWidth() / 2;
			rectDividers[1].bottom = picRect.bottom;
			rectDividers[2] = new RectF();
			rectDividers[2].left = picRect.left + picRect.width() / 4 * 3 - bitmapHandleRight.getWidth() / 2;
			rectDividers[2].top = picRect.top;
			rectDividers[2].right = picRect.left + picRect.width() / 4 * 3 + bitmapHandleRight.getWidth() / 2;
			rectDividers[2].bottom = picRect.bottom;
		} else if (stretchType == StretchView.STRETCH_VERTICAL) {
			rectDividers = new RectF[4];
			rectDividers[0] = new RectF();
			rectDividers[0].left = picRect.left;
			// Each strip is as tall as the handle bitmap and centred on a fifth. For example, top
			// 100, height 1000 and a bitmap 40 tall give a first strip from 280 to 320.
			rectDividers[0].top = picRect.top + picRect.height() / 5 - bitmapHandleUpDown.getHeight() / 2;
			rectDividers[0].right = picRect.right;
			rectDividers[0].bottom = picRect.top + picRect.height() / 5 + bitmapHandleUpDown.getHeight() / 2;

			rectDividers[1] = new RectF();
			rectDividers[1].left = picRect.left;
			rectDividers[1].top = picRect.top + picRect.height() / 5 * 2 - bitmapHandleUpDown.getHeight() / 2;
			rectDividers[1].right = picRect.right;
			rectDividers[1].bottom = picRect.top + picRect.height() / 5 * 2 + bitmapHandleUpDown.getHeight() / 2;

			rectDividers[2] = new RectF();
			rectDividers[2].left = picRect.left;
			rectDividers[2].top = picRect.top + picRect.height() / 5 * 3 - bitmapHandleUpDown.getHeight() / 2;
			rectDividers[2].right = picRect.right;
			rectDividers[2].bottom = picRect.top + picRect.height() / 5 * 3 + bitmapHandleUpDown.getHeight() / 2;

			rectDividers[3] = new RectF();
			rectDividers[3].left = picRect.left;
			rectDividers[3].top = picRect.top + picRect.height() / 5 * 4 - bitmapHandleUpDown.getHeight() / 2;
			rectDividers[3].right = picRect.right;
			rectDividers[3].bottom = picRect.top + picRect.height() / 5 * 4 + bitmapHandleUpDown.getHeight() / 2;
		}
	}

	/**
	 * Move-then-test: the strip is shifted first and then shifted back if it leaves picRectF,
	 * overlaps another strip or has passed one, so dividers keep their order and never cross.
	 */
	public void handleDividerTouchMove(MotionEvent event) {
		Log.d("touch", "move1");
		if (stretchType == StretchView.STRETCH_HORIZONTAL) {
			rectDragged.offset(event.getX() - lastX, 0);
			Log.d("touch", "move2");
			// contains needs the whole strip inside picRectF, so a divider's centre stops half a
			// handle width from the edge.
			if (picRectF.contains(rectDragged)) {
				Log.d("touch", "move4");
				for (RectF r : rectDividers) {
					if (r.left != rectDragged.left) {
						// A step is undone if the strip overlaps another one, or if the other
						// strip's side flipped between the old left (new left minus delta) and the
						// new left. For example, a strip at 200 moved by 300 past one at 400 gives
						// 400<200 false before and 400<500 true after, so the step is reverted.
						// Strips sharing the dragged left value are skipped, and that includes the
						// dragged strip itself.
						if (RectF.intersects(rectDragged, r) || (r.left < rectDragged.left) != (r.left < rectDragged.left - (event.getX() - lastX))) {
							rectDragged.offset(-(event.getX() - lastX), 0);
							Log.d("touch", "move5");
							break;
						}
					}
				}
			} else {
				// A step that leaves the image is undone whole rather than clamped, so the strip
				// stays put for this event.
				rectDragged.offset(-(event.getX() - lastX), 0);
				Log.d("touch", "move3");
			}
		} else if (stretchType == StretchView.STRETCH_VERTICAL) {
			Log.d("touch", "move6");
			rectDragged.offset(0, event.getY() - lastY);
			if (picRectF.contains(rectDragged)) {
				Log.d("touch", "move8");
				for (RectF r : rectDividers) {
					if (r.top != rectDragged.top) {
						// The same overlap and side-flip test as the horizontal case, applied to
						// top edges and the Y delta.
						if (RectF.intersects(rectDragged, r) || (r.top < rectDragged.top) != (r.top < rectDragged.top - (event.getY() - lastY))) {
							rectDragged.offset(0, -(event.getY() - lastY));
							Log.d("touch", "move9");
							break;
						}
					}
				}
			} else {
				Log.d("touch", "move7");
				rectDragged.offset(0, -(event.getY() - lastY));
			}
		}

	}

	/**
	 * Only the two stretch types reach the drag handler; touches for any other type are ignored.
	 */
	public void onTouch(MotionEvent event) {
		if (stretchType == StretchView.STRETCH_VERTICAL)
			handleDragForHandler(event);
		if (stretchType == StretchView.STRETCH_HORIZONTAL)
			handleDragForHandler(event);

	}

	private void handleDragForHandler(MotionEvent event) {
		try { // 2点以上不接受事件
			// The pointer count is read by reflection. Multi-touch events are dropped entirely,
			// including the lastX update below. If reflection throws, the trace is printed and the
			// event is handled as a single touch.
			if (((Integer) MotionEvent.class.getMethod("getPointerCount").invoke(event)).intValue() > 1) {
				return;
			}
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d("touch", "down");
			lastX = event.getX();
			lastY = event.getY();
			handleDividerTouchDown(event);
			break;
		case MotionEvent.ACTION_UP:
			// rectDragged is null when ACTION_DOWN missed every strip, so the gesture does
			// nothing.
			if (rectDragged != null) {
				handleDividerTouchUp(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (rectDragged != null) {
				handleDividerTouchMove(event);
			}
			break;
		}
		// Updated after handling, so the next move's delta is measured from this event.
		lastX = event.getX();
		lastY = event.getY();

	}

	private void handleDividerTouchDown(MotionEvent event) {
		lastX = event.getX();
		lastY = event.getY();
		rectDragged = null;
		// The first strip in array order that contains the point is taken.
		for (RectF r : rectDividers) {
			if (r.contains(lastX, lastY)) {
				// rectDragged is the array element itself, so offsetting it moves that divider in
				// place.
				rectDragged = r;
				Log.d("touch", "touch rect");
				break;
			}
		}
	}

	/**
	 * Nothing to do on release, because moves already changed the strip in place.
	 */
	private void handleDividerTouchUp(MotionEvent event) {
	}

	public void drawHandler(Canvas canvas) {
		if (stretchType == StretchView.STRETCH_HORIZONTAL) {
			Log.e("stretch", "horizontal");
			if (rectDividers != null) {
				// Each divider line runs the full strip height through the strip's centre X.
				canvas.drawLine(rectDividers[0].centerX(), rectDividers[0].top, rectDividers[0].centerX(),
						rectDividers[0].bottom, paintLine);
			}
			// For STRETCH_HORIZONTAL, rectDividers is only null-checked before the first line;
			// bitmap positions read it directly.
			canvas.drawBitmap(bitmapHandleRight, rectDividers[0].centerX() - bitmapHandleRight.getWidth() / 2,
					rectDividers[0].centerY() - bitmapHandleRight.getHeight() / 2, null);
			canvas.drawLine(rectDividers[1].centerX(), rectDividers[1].top, rectDividers[1].centerX(),
					rectDividers[1].bottom, paintLine);
			canvas.drawBitmap(bitmapHandleLeft, rectDividers[1].centerX() - bitmapHandleLeft.getWidth() / 2,
					rectDividers[1].centerY() - bitmapHandleLeft.getHeight() / 2, null);
			canvas.drawLine(rectDividers[2].centerX(), rectDividers[2].top, rectDividers[2].centerX(),
					rectDividers[2].bottom, paintLine);
			canvas.drawBitmap(bitmapHandleLeft, rectDividers[2].centerX() - bitmapHandleLeft.getWidth() / 2,
					rectDividers[2].centerY() - bitmapHandleLeft.getHeight() / 2, null);
		} else if (stretchType == StretchView.STRETCH_VERTICAL) {
			Log.e("stretch", "vertical");
			if (rectDividers != null) {
				for (RectF r : rectDividers) {
					// Each horizontal line gets a handle at both ends: one flush with the left
					// edge and one flush with the right edge.
					canvas.drawLine(r.left, r.centerY(), r.right, r.centerY(), paintLine);
					canvas.drawBitmap(bitmapHandleUpDown, r.left, r.centerY() - bitmapHandleUpDown.getHeight() / 2,
							null);
					canvas.drawBitmap(bitmapHandleUpDown, r.right - (bitmapHandleUpDown.getWidth()),
							r.centerY() - bitmapHandleUpDown.getHeight() / 2, null);
					Log.e("h", "" + r.width() + "    " + r.height());
				}
			}
		}
	}

	/**
	 * Splits picRectF at divider centres into 4 columns for STRETCH_HORIZONTAL or 5 rows for
	 * STRETCH_VERTICAL, ordered from left or top. Returns null for any other type.
	 */
	public RectF[] getImageParts() {
		if (stretchType == StretchView.STRETCH_HORIZONTAL) {
			if (rectDividers != null) {
				RectF[] result = new RectF[4];
				// Columns are cut at the strip centres. For example, picRectF from 0 to 800 with
				// centres at 200, 400 and 600 gives four columns 200 wide.
				RectF r1 = new RectF(picRectF.left, picRectF.top, rectDividers[0].centerX(), picRectF.bottom);

				RectF r2 = new RectF(rectDividers[0].centerX(), picRectF.top, rectDividers[1].centerX(),
						picRectF.bottom);

				RectF r3 = new RectF(rectDividers[1].centerX(), picRectF.top, rectDividers[2].centerX(),
						picRectF.bottom);

				RectF r4 = new RectF(rectDividers[2].centerX(), picRectF.top, picRectF.right, picRectF.bottom);

				result[0] = r1;
				result[1] = r2;
				result[2] = r3;
				result[3] = r4;
				Log.e("rect height picRect Height", "" + result[0].height() + " " + picRectF.height());
				return result;
			}
		} else if (stretchType == StretchView.STRETCH_VERTICAL) {
			RectF[] result = new RectF[5];

			// Rows are cut at the strip centres, from picRectF's top down to its bottom.
			RectF r1 = new RectF(picRectF.left, picRectF.top, picRectF.right, rectDividers[0].centerY());

			RectF r2 = new RectF(picRectF.left, rectDividers[0].centerY(), picRectF.right, rectDividers[1].centerY());

			RectF r3 = new RectF(picRectF.left, rectDividers[1].centerY(), picRectF.right, rectDividers[2].centerY());

			RectF r4 = new RectF(picRectF.left, rectDividers[2].centerY(), picRectF.right, rectDividers[3].centerY());

			RectF r5 = new RectF(picRectF.left, rectDividers[3].centerY(), picRectF.right, picRectF.bottom);

			result[0] = r1;
			result[1] = r2;
			result[2] = r3;
			result[3] = r4;
			result[4] = r5;
			Log.e("rect width picRect width", "" + result[0].width() + " " + picRectF.width());
			return result;
		}

		// Reached for any other stretch type, or for horizontal stretching when rectDividers is
		// null.
		return null;
	}
}
