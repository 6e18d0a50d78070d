// Stand-in for the AppTracker ad SDK, which no registry serves: it shows no ads and uses no network.
package com.apptracker.android.track;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;

/**
 * Keeps the session key and the placements cached in this process, and logs each call under one
 * tag.
 */
public class AppTracker {

	static final String TAG = "AppTracker";
	private static String sessionKey;
	private static HashSet<String> cached = new HashSet<String>();

	public static void startSession(Context context, String key) {
		sessionKey = key;
		Log.i(TAG, "startSession " + key);
	}

	public static void loadModuleToCache(Context context, String placement) {
		cached.add(placement);
		Log.i(TAG, "loadModuleToCache " + placement);
	}

	public static boolean isAdReady(String placement) {
		return cached.contains(placement);
	}

	public static void loadModule(Context context, String placement) {
		Log.i(TAG, "loadModule " + placement + " session " + sessionKey);
	}
}
