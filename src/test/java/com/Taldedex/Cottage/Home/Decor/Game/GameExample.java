package com.Taldedex.Cottage.Home.Decor.Game;

import android.app.AlarmManager;
import android.content.Context;

import com.kovacnicaCmsLibrary.CMSMain;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as its launcher would and makes a few of the calls that the game's scripts make,
 * printing what goes back to the game. Run it with: mvn test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	@Test
	public void run() {
		// setup() runs create, start and resume, as a launch from the home screen would.
		UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// What the CMS would serve: a banner for action "1" and a value for option "3", field "coins".
		CMSMain.readyActionIDs.add("1");
		CMSMain.putValue("3", "coins", "250");

		activity.IsBannerAvailable("1");
		activity.ShowBanner("1");
		// Action "2" was never made ready, so this query answers NotReady.
		activity.IsInterstitialAvailable("2");
		activity.getValueFromServer("3", "coins");
		activity.SendNotification("60", "Cottage", "Your cottage is ready", 7);

		// UnityPlayer logs every message to the game under its TAG, so this prints each reply.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
			System.out.println("to the game: " + item.msg);
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		System.out.println("alarms scheduled: " + Shadows.shadowOf(alarms).getScheduledAlarms().size());
	}
}
