// Stand-in for the game engine's player view (the engine itself is not rebuilt here). It hosts no
// game: it is an empty view that accepts the calls UnityPlayerActivity makes, consumes input, and
// logs each message sent to the game under the tag "UnitySendMessage".
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public static final String TAG = "UnitySendMessage";
	public static Activity currentActivity;

	public UnityPlayer(Context context) {
		super(context);
		currentActivity = (Activity) context;
	}

	/** The player's settings; the stand-in holds none, so every lookup takes its default. */
	public Bundle getSettings() {
		return new Bundle();
	}

	/** Logs the message as "gameObject.method(message)". */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, gameObject + "." + method + "(" + message + ")");
	}

	/**
	 * Always true; Unity instead passes the event to its engine.
	 */
	public boolean injectEvent(InputEvent event) {
		return true;
	}

	public void quit() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}
}
