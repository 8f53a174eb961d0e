package com.caltaren.clockREDABYSS.REDABYSS;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Refreshes the widget on time ticks, date changes, screen on, boot and configuration changes by
 * starting the update service.
 */
public class watch$REDABYSSDateReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {

		watch.REDABYSSextern_context = context;

		Boolean screenon = false;
		Boolean rotated = false;

		// A null action throws NullPointerException here.
		screenon = (intent.getAction().compareTo("android.intent.action.TIME_TICK") == 0);

		screenon |= (intent.getAction().compareTo("android.intent.action.DATE_CHANGED") == 0);
		screenon |= (intent.getAction().compareTo(Intent.ACTION_SCREEN_ON) == 0);
		screenon |= (intent.getAction().compareTo("android.intent.action.BOOT_COMPLETED") == 0);
		rotated = (intent.getAction().compareTo("android.intent.action.CONFIGURATION_CHANGED") == 0);
		screenon |= rotated;
		if (screenon) {

			Boolean hidesec = false;
			// Only screen-on restarts the per-second task, because ticks stop while the screen is
			// off.
			if (intent.getAction().compareTo(Intent.ACTION_SCREEN_ON) == 0) {
				SharedPreferences prefs = context.getSharedPreferences(watch.REDABYSSPREFS_NAME, Activity.MODE_PRIVATE);
				hidesec = prefs.getBoolean("hideSecond", false);

				// Non-short-circuit &, but both sides are plain flags, so the result is the same
				// as with &&.
				if ((watch.handlerStop == false) & (hidesec == false)) {
					watch.mHandler.postDelayed(watch.UpdateTimeTask, 0);
				}

			}
			context.startService(new Intent(context, watch$REDABYSSUpdateService.class));

		}

	}
}
