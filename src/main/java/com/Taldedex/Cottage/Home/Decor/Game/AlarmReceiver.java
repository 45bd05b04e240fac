package com.Taldedex.Cottage.Home.Decor.Game;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

/**
 * Posts a notification when an alarm set by UnityPlayerActivity.SendNotification fires; tapping it
 * opens the Unity activity in a fresh task.
 */
public class AlarmReceiver extends BroadcastReceiver {

	NotificationManager nm;

	@Override
	public void onReceive(Context context, Intent intent) {
		// here goes what happens when the alarm has been triggered
		Log.v("Unity", "USAOOOO U ALARM MANAGER!");
		try {
			
			// The text comes from the "alarm_message" extra. If the intent has no extras, the
			// exception is caught below.
			String msg = intent.getExtras().getString("alarm_message");
		
			CharSequence from = "Ice Castle Princess Doll House";
			
			// When calling with the context of a broadcast receiver, we need
			// to explicitly tell the intent which
			// Activity class to load.
			Intent resultIntent = new Intent(context,
					UnityPlayerActivity.class);
			// Lets IsNotificationClicked tell that the game was opened from the notification.
			resultIntent.putExtra("clickedNotification", true);
			// A receiver has no task of its own, so NEW_TASK is needed to start an activity.
			// CLEAR_TASK drops any existing task, so the game starts over rather than resuming.
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// Request code 0 and FLAG_UPDATE_CURRENT mean every notification shares one
			// PendingIntent, refreshed in place each time.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(
					context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			/********** Notify **********/
			NotificationManager mNM = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context)
					.setSmallIcon(R.drawable.app_icon)
					.setContentTitle(from)
					.setContentText(msg).setDefaults(Notification.DEFAULT_ALL)
					.setAutoCancel(true);
			// Set the intent that will fire when the user taps the
			// notification
			// that pops up
			builder.setContentIntent(resultPendingIntent);

			// The id is fixed, so each alarm replaces the previous notification instead of
			// stacking a new one.
			mNM.notify(1250, builder.build());
		} catch (Exception e) {
			// Any failure is reported with a toast rather than crashing, so the receiver always
			// returns normally.
			Toast.makeText(context, "There was an error somewhere, but we still received an alarm", Toast.LENGTH_SHORT)
			.show();
			e.printStackTrace();

		}
	}
}
