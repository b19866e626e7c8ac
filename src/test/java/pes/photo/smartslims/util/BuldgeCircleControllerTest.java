/*
 * Checks BuldgeCircleController's touch handling on a 400 by 400 canvas. A drag on the handle
 * scales the circle only within a range, and a drag on the body moves it only while its centre
 * stays inside the picture rect.
 */
package pes.photo.smartslims.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuldgeCircleControllerTest {

	/**
	 * Shared drawing target, so draw() can run after each event.
	 */
	private final Canvas	canvas	= new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));

	private RectF touch(BuldgeCircleController circle, int action, float x, float y) {
		circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		circle.draw(canvas);
		// Copied, so later changes to the controller's rect do not alter the returned value.
		return new RectF(circle.getRect());
	}

	@Test
	public void aScaleStepOutsideItsRangeIsDropped() {
		BuldgeCircleController circle = new BuldgeCircleController(RuntimeEnvironment.getApplication(), new Rect(0, 0, 200, 200), new RectF(0, 0, 400, 400));
		circle.draw(canvas);
		RectF handle = new RectF(circle.getRect());
		RectF start = touch(circle, MotionEvent.ACTION_DOWN, handle.right, handle.centerY());
		// pressing the handle at the right edge does not resize the circle yet
		assertEquals(handle, start);
		float[] centre = new float[] { 100, 100 };
		// Maps the source centre at 100,100 through the mark matrix into canvas coordinates.
		circle.getMarkMatrix().mapPoints(centre);
		// The distance from the centre to the pressed handle point; the scale steps below are
		// multiples of it.
		float edge = (float) Math.hypot(start.right - centre[0], start.centerY() - centre[1]);

		// Ten times that distance and a hundredth of it are both refused and leave the rect as it
		// was; 1.5 times is accepted and the width grows by the same 1.5.
		assertEquals(start, touch(circle, MotionEvent.ACTION_MOVE, centre[0] + edge * 10, centre[1]));
		assertEquals(start, touch(circle, MotionEvent.ACTION_MOVE, centre[0] + edge * 0.01f, centre[1]));
		RectF grown = touch(circle, MotionEvent.ACTION_MOVE, centre[0] + edge * 1.5f, centre[1]);
		assertEquals(start.width() * 1.5f, grown.width(), 0.01f);
	}

	@Test
	public void aMoveThatTakesTheCentreOutOfThePictureIsRefused() {
		BuldgeCircleController circle = new BuldgeCircleController(RuntimeEnvironment.getApplication(), new Rect(0, 0, 200, 200), new RectF(0, 0, 400, 200));
		circle.draw(canvas);
		RectF start = new RectF(circle.getRect());
		touch(circle, MotionEvent.ACTION_DOWN, start.left + 1, start.top + 1);

		// A drag 100 pixels down is refused, since it would take the centre out of the 200-high
		// picture rect.
		assertEquals(start, touch(circle, MotionEvent.ACTION_MOVE, start.left + 1, start.top + 101));
		// Moving from top+1 to top-29 is a 30-pixel step up, and the rect moves by exactly 30.
		RectF moved = touch(circle, MotionEvent.ACTION_MOVE, start.left + 1, start.top - 29);
		assertNotEquals(start, moved);
		assertEquals(start.top - 30, moved.top, 0.01f);
	}
}
