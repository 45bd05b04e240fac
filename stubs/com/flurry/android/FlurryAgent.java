// Stand-in for the analytics service's SDK (the served versions lack init(Context, String)). It
// sends nothing: each call is logged under the tag "FlurryAgent".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	public static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	/**
	 * Ignored; Flurry's SDK toggles its logging here.
	 */
	public static void setLogEnabled(boolean enabled) {
	}

	public static void init(Context context, String apiKey) {
		Log.i(TAG, "init " + apiKey);
	}

	public static void onStartSession(Context context) {
		Log.i(TAG, "onStartSession");
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession");
	}

	public static void logEvent(String eventName, Map<String, String> parameters) {
		Log.i(TAG, "logEvent " + eventName + " " + parameters);
	}
}
