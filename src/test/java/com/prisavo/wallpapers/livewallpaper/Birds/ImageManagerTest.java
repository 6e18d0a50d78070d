/*
 * Checks under Robolectric that ImageManager's shared instance decodes a drawable resource into a
 * Bitmap of the expected width, and that a second request for the same resource returns that very
 * Bitmap object, so it comes from a cache.
 */
package com.prisavo.wallpapers.livewallpaper.Birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.res.Resources;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {

	@Test
	public void getBMPDecodesOnceThenServesTheCache() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		Bitmap first = ImageManager.getInstance().getBMP(res, R.drawable.download);
		assertEquals(48, first.getWidth());
		assertSame(first, ImageManager.getInstance().getBMP(res, R.drawable.download));
	}
}
