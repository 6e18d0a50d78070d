/*
 * Tests ShortcutActivity's buttons and its ad calls under Robolectric. Three buttons must each
 * start an ACTION_VIEW intent for one store URL, and a toast shows that URL when no activity can
 * open it. Another button must open the live wallpaper chooser. Ad calls are checked through the
 * messages AppTracker logs under its tag, compared in order on a fresh launch and after a
 * recreate.
 */
package com.prisavo.wallpapers.livewallpaper.Birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortcutActivityTest {

	static final String STORE = "https://play.google.com/store/apps/developer?id=Example+Developer";

	@Test
	public void storeButtonsOpenTheStorePageOrToastWhenNothingCan() {
		ShortcutActivity activity = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
		for (int id : new int[] {R.id.imageButton1, R.id.imageButton2, R.id.imageButton3}) {
			activity.findViewById(id).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(STORE, intent.getDataString());
		}
		// From here a start with no resolving activity fails, and the app must answer with a toast
		// that begins with the URL, a blank line, then its message.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.findViewById(R.id.imageButton1).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(STORE + "\n\nThe URL format"));
	}

	@Test
	public void chooserButtonOpensTheLiveWallpaperChooser() {
		ShortcutActivity activity = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
		activity.findViewById(R.id.imageButton5).performClick();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
				shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void adSessionStartsOnAFreshLaunchOnly() {
		ActivityController<ShortcutActivity> controller = Robolectric.buildActivity(ShortcutActivity.class).setup();
		String key = controller.get().getString(R.string.leadsection);
		// A fresh launch starts the session once, then caches and loads the inapp placement.
		assertEquals(List.of("startSession " + key, "loadModuleToCache inapp", "loadModule inapp session " + key), adCalls());
		// Clears the log so only the calls made by the recreate are compared.
		ShadowLog.clear();
		controller.recreate();
		// After recreate no session is started again, yet loadModule still logs the key, because
		// AppTracker keeps it in a static field for the whole process.
		assertEquals(List.of("loadModuleToCache inapp", "loadModule inapp session " + key), adCalls());
	}

	static List<String> adCalls() {
		// Collects the AppTracker log messages in the order they were logged.
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppTracker")) {
			calls.add(item.msg);
		}
		return calls;
	}
}
