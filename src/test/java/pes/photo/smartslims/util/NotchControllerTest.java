/*
 * Checks NotchController's dividers. Horizontal mode cuts a 400-wide picture into four equal
 * columns, and vertical mode cuts a 500-high one into five rows. A drag that would reach or cross
 * the next divider, or leave the picture, is undone.
 */
package pes.photo.smartslims.util;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pes.photo.makemefat.StretchView;

@RunWith(RobolectricTestRunner.class)
public class NotchControllerTest {

	/**
	 * A press, one move and a release, so each drag is a single step.
	 */
	private static void drag(NotchController notches, float fromX, float fromY, float toX, float toY) {
		notches.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		notches.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
		notches.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void columnDividersSplitThePictureAndStayInsideItWithoutCrossing() {
		NotchController notches = new NotchController(RuntimeEnvironment.getApplication(), new RectF(0, 0, 400, 200), StretchView.STRETCH_HORIZONTAL);
		RectF[] parts = notches.getImageParts();
		assertEquals(4, parts.length);
		assertEquals(new RectF(0, 0, 100, 200), parts[0]);
		assertEquals(new RectF(300, 0, 400, 200), parts[3]);

		// The divider at 100 goes to 130, so the first column now ends at 130.
		drag(notches, 100, 100, 130, 100);
		assertEquals(130, notches.getImageParts()[0].right, 0);
		// onto the next divider: undone
		drag(notches, 130, 100, 190, 100);
		assertEquals(130, notches.getImageParts()[0].right, 0);
		// past the next divider in one step: undone
		drag(notches, 130, 100, 250, 100);
		assertEquals(130, notches.getImageParts()[0].right, 0);
		// out of the picture: undone
		drag(notches, 300, 100, 395, 100);
		assertEquals(300, notches.getImageParts()[3].left, 0);
	}

	@Test
	public void rowDividersSplitAtFifthsAndDoNotCross() {
		NotchController notches = new NotchController(RuntimeEnvironment.getApplication(), new RectF(0, 0, 200, 500), StretchView.STRETCH_VERTICAL);
		RectF[] parts = notches.getImageParts();
		assertEquals(5, parts.length);
		// Fifths of 500: row 1 spans 100 to 200.
		assertEquals(new RectF(0, 100, 200, 200), parts[1]);

		// Dragging the divider at 200 to 290 is undone, and 200 to 170 is kept. Pulling the
		// divider at 100 to 235 would pass the one now at 170, so it stays at 100.
		drag(notches, 100, 200, 100, 290);
		assertEquals(200, notches.getImageParts()[1].bottom, 0);
		drag(notches, 100, 200, 100, 170);
		assertEquals(170, notches.getImageParts()[1].bottom, 0);
		drag(notches, 100, 100, 100, 235);
		assertEquals(100, notches.getImageParts()[0].bottom, 0);
	}
}
