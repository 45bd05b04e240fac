/*
 * Checks the path from a scheduled alarm to a notification in Robolectric.
 * UnityPlayerActivity.SendNotification schedules an AlarmManager alarm, and firing it makes
 * AlarmReceiver post notification 1250, whose tap reopens the activity. The activity then reports
 * whether it was opened from that tap. Alarms and notifications are read back through Robolectric
 * shadows rather than delivered by the system.
 */
package com.Taldedex.Cottage.Home.Decor.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications =
			(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void scheduledAlarmPostsTheNotificationAndCancelRemovesOnlyItsAlarm() throws Exception {
		UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		// Read before scheduling; the 5000 ms tolerance below absorbs the time spent until the
		// call. A delay of "60" seconds is expected at now + 60000 ms.
		long now = System.currentTimeMillis();
		activity.SendNotification("60", "Cottage", "Your cottage is ready", 7);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(now + 60000, alarm.getTriggerAtMs(), 5000);

		// Fires the alarm's PendingIntent by hand; the main looper must then be idled so the
		// broadcast reaches AlarmReceiver before notification 1250 is looked up.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification posted = shadowOf(notifications).getNotification(1250);
		assertEquals("Your cottage is ready", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(UnityPlayerActivity.class.getName(),
				shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

		// With alarms for ids 7 and 8 pending, cancelling 7 must leave exactly one alarm, the
		// 120-second one for 8.
		activity.SendNotification("120", "Cottage", "Come back", 8);
		activity.CancelNotification(7);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(now + 120000, alarms.getNextScheduledAlarm().getTriggerAtMs(), 5000);
	}

	@Test
	public void launchFromTheNotificationIsTold() {
		new AlarmReceiver().onReceive(context, new Intent().putExtra("alarm_message", "Your cottage is ready"));
		// Launching with the notification's tap intent makes IsNotificationClicked answer true,
		// while a plain launch answers false until that same intent arrives through onNewIntent.
		Intent tap = shadowOf(shadowOf(notifications).getNotification(1250).contentIntent).getSavedIntent();
		assertTrue(Robolectric.buildActivity(UnityPlayerActivity.class, tap).setup().get().IsNotificationClicked(""));

		ActivityController<UnityPlayerActivity> plain = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		assertFalse(plain.get().IsNotificationClicked(""));
		plain.newIntent(tap);
		assertTrue(plain.get().IsNotificationClicked(""));
	}

	@Test
	public void alarmWithoutExtrasShowsTheErrorToastAndPostsNothing() {
		// An intent without the alarm_message extra gets the error toast and no notification.
		new AlarmReceiver().onReceive(context, new Intent());
		assertEquals("There was an error somewhere, but we still received an alarm", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf(notifications).size());
	}
}
