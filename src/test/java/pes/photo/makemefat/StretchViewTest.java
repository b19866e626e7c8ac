/*
 * Checks that stretching scales only the inner strips. A 200-wide picture cut at 50 and 150,
 * stretched by 1.2, widens its 100-wide middle to 120, giving 50 + 120 + 50 = 220, while the
 * height stays 40. The vertical case does the same along the height.
 */
package pes.photo.makemefat;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StretchViewTest {

	@Test
	public void onlyTheInnerStripsAreScaled() {
		// Built straight from the application context, with no layout.
		StretchView view = new StretchView(RuntimeEnvironment.getApplication());
		Bitmap wide = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
		RectF[] columns = { new RectF(0, 0, 50, 40), new RectF(50, 0, 150, 40), new RectF(150, 0, 200, 40) };
		Bitmap stretched = view.getHorizontalStretchedPicture(wide, columns, 1.2f);
		assertEquals(220, stretched.getWidth());
		assertEquals(40, stretched.getHeight());

		Bitmap tall = Bitmap.createBitmap(40, 200, Bitmap.Config.ARGB_8888);
		RectF[] rows = { new RectF(0, 0, 40, 50), new RectF(0, 50, 40, 150), new RectF(0, 150, 40, 200) };
		stretched = view.getVerticalStretchedPicture(tall, rows, 1.2f);
		assertEquals(40, stretched.getWidth());
		assertEquals(220, stretched.getHeight());
	}
}
