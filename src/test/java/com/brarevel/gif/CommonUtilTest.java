/*
 * Builds a two-frame GIF byte by byte and checks through CommonUtil that it is recognised and
 * decoded into composited frames with their delays, and that PNG bytes are rejected.
 */
package com.brarevel.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

	private static final int BLUE = 0xFF0000FF;
	private static final int GREEN = 0xFF00FF00;

	/** A 2x2 GIF of two frames: all blue; then, over it, a row with a transparent and a green pixel. */
	private static final int[] TWO_FRAMES = {
			'G', 'I', 'F', '8', '9', 'a', 2, 0, 2, 0, 0x80, 0, 0,
			0xFF, 0, 0, 0, 0, 0xFF, // global table: red, blue
			0x21, 0xF9, 4, 0, 10, 0, 0, 0, // 100 ms
			0x2C, 0, 0, 0, 0, 2, 0, 2, 0, 0,
			2, 2, 0x8C, 0x53, 0, // LZW: clear, 1, 6 = "1 1", 1, end
			0x21, 0xF9, 4, 1, 20, 0, 1, 0, // 200 ms, index 1 transparent
			0x2C, 0, 0, 1, 0, 2, 0, 1, 0, 0x80,
			0, 0xFF, 0, 0xFF, 0xFF, 0xFF, // local table: green, white
			2, 2, 0x0C, 0x0A, 0, // LZW: clear, 1, 0, end
			0x3B };

	/**
	 * Values above 127 such as 0xFF narrow to the same byte, so the arrays can be written as ints.
	 */
	private static ByteArrayInputStream stream(int[] values) {
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			bytes[i] = (byte) values[i];
		}
		return new ByteArrayInputStream(bytes);
	}

	@Test
	public void decodesEachFrameAsShownWithItsDelay() {
		assertTrue(CommonUtil.isGif(stream(TWO_FRAMES)));
		GifHelper.GifFrame[] frames = CommonUtil.getGif(stream(TWO_FRAMES));
		// One GifFrame per image descriptor.
		assertEquals(2, frames.length);

		Bitmap first = frames[0].image;
		assertEquals(100, frames[0].delay);
		assertEquals(2, first.getWidth());
		for (int i = 0; i < 4; i++) {
			assertEquals(BLUE, first.getPixel(i % 2, i / 2));
		}

		Bitmap second = frames[1].image;
		assertEquals(200, frames[1].delay);
		// Pixels 0 to 2 are (0,0), (1,0) and (0,1); (0,1) got the transparent index 1, so the
		// first frame's blue shows through.
		for (int i = 0; i < 3; i++) {
			assertEquals(BLUE, second.getPixel(i % 2, i / 2));
		}
		// Index 0 of the local table paints (1,1) green.
		assertEquals(GREEN, second.getPixel(1, 1));
	}

	@Test
	public void bytesThatAreNotAGifGiveNothing() {
		int[] png = { 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' };
		assertNull(CommonUtil.getGif(stream(png)));
		assertFalse(CommonUtil.isGif(stream(png)));
	}
}
