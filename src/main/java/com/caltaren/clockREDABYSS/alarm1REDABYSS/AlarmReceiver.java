package com.caltaren.clockREDABYSS.alarm1REDABYSS;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import com.caltaren.clockREDABYSS.REDABYSS.AlarmClock;
import com.caltaren.clockREDABYSS.REDABYSS.R;

import java.util.Calendar;

/**
 * Rings the alert that Alarms.setNextAlert set: the notification plays the default alarm sound
 * until it is opened, and opening it shows AlarmClock's snooze dialog.
 */
public class AlarmReceiver extends BroadcastReceiver {

	public static final int NOTIFICATION_ID = 2;

	public void onReceive(Context context, Intent intent) {
		int id = intent.getIntExtra("alarm_id", -1);
		// A ringing snooze is cleared so that setNextAlert doesn't pick it again; any other alert
		// is an alarm.
		if (context.getSharedPreferences(Alarms.PREFERENCES, Context.MODE_PRIVATE).getInt("snooze_id", -1) == id) {
			Alarms.disableSnoozeAlert(context);
		} else {
			// A one-shot alarm that rang is switched off.
			Alarms.database(context).execSQL("UPDATE alarms SET enabled=0 WHERE _id=? AND daysofweek=0",
					new Object[] { id });
		}
		Notification notification = new Notification(R.drawable.android_small, context.getString(R.string.alarm_name),
				System.currentTimeMillis());
		notification.setLatestEventInfo(context, context.getString(R.string.alarm_name),
				Alarms.formatTime(context, Calendar.getInstance()), PendingIntent.getActivity(context, 0,
						new Intent(context, AlarmClock.class).putExtra("alarm", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0));
		notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		// FLAG_INSISTENT repeats the sound until the notification is cancelled; FLAG_AUTO_CANCEL
		// removes it when tapped.
		notification.flags |= Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
		// This runs after the switch-off and the cleared snooze, so neither can be chosen again. A
		// repeating alarm is set to its next ring, because calculateAlarm only returns times after
		// now.
		Alarms.setNextAlert(context);
	}
}
