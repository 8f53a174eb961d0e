package com.caltaren.clockREDABYSS.REDABYSS;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app here, the phone's part done in Robolectric: adds the widget, runs its service,
 * opens the two launcher entries, and prints what they show. Not part of the tests; run it with
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.class)
public class StartApp {

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		// Phone is registered as a shadow in @Config, so extracting the shadow of the app's
		// AppWidgetManager gives the Phone that hosts the widget.
		Phone phone = Shadow.extract(AppWidgetManager.getInstance(app));
		int widget = phone.createWidget(watch.class, R.layout.widget_main_oppo);
		watch.REDABYSSUpdateService service = Phone.runStartedService().get();
		// Lets two seconds of posted main-thread work run, so the second hand and date are drawn
		// before the view is read.
		ShadowLooper.idleMainLooper(2, SECONDS);
		View view = phone.getViewFor(widget);
		ImageView second = view.findViewById(R.id.sekunde);
		ImageView date = view.findViewById(R.id.big_date);
		System.out.println("Widget: analog clock, second hand "
				+ app.getResources().getResourceEntryName(shadowOf(second.getDrawable()).getCreatedFromResId()) + ", date image "
				+ date.getDrawable().getIntrinsicWidth() + "x" + date.getDrawable().getIntrinsicHeight());
		System.out.println("Foreground notification: "
				+ shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle());
		view.findViewById(R.id.background).performClick();
		System.out.println("Tap on the widget opens " + shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());

		Activity help = Robolectric.setupActivity(howto.class);
		System.out.println("Help: " + ((TextView) help.findViewById(0x7f0a0024)).getText() + " - " + app.getString(R.string.howto_text));
		// Opening the help screen starts another activity. That intent is taken here and replayed
		// into setMBRingtone below.
		Intent ringtone = shadowOf(app).getNextStartedActivity();
		// Mounted storage and the "media" provider must be in place before setMBRingtone is built,
		// because it sets the alarm sound while starting up.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Phone.MediaStore.class, "media");
		Robolectric.buildActivity(setMBRingtone.class, ringtone).setup();
		System.out.println(ringtone.getComponent().getShortClassName() + " set the alarm sound "
				+ RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM) + " from " + setMBRingtone.alarmsPath);

		AlarmClock alarms = Robolectric.setupActivity(AlarmClock.class);
		System.out.println("Alarm clock: " + alarms.adapter.getCount() + " alarms, button "
				+ ((TextView) alarms.findViewById(R.id.add_alarm)).getText());
	}
}
