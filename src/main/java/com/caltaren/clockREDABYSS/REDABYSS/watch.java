package com.caltaren.clockREDABYSS.REDABYSS;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;

import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * Widget provider whose static fields hold state shared by the update service, the date receiver
 * and the tick runnable.
 */
public class watch extends AppWidgetProvider {

	public static Boolean REDABYSSfirststart = true;
	public static final String REDABYSSPREFS_NAME = "REDABYSSOptions";

	/**
	 * Set by whichever of the provider, service or receiver ran last; setSeconds does nothing
	 * while it is null.
	 */
	public static Context REDABYSSextern_context = null;
	static int screenWidth = 320;
	static int screenHeight = 240;

	static NotificationManager notificationManager;
	static Notification notification = null;

	static final Class[] startForegroundSignature = new Class[] { int.class, Notification.class };
	static final Class[] stopForegroundSignature = new Class[] { boolean.class };

	static Method startForegroundMethod;
	static Method stopForegroundMethod;

	static Object[] startForegroundArgs = new Object[2];
	private static Object[] stopForegroundArgs = new Object[1];

	public static Handler mHandler = new Handler();
	public static Handler mHandlerOrientation = new Handler();
	public static boolean handlerStop = false;
	public static int oldOT = -1;
	public static Runnable UpdateTimeTask = new ClockTickRunnable();
	public static NoTaskKill alarm1 = null;
	public static Intent updateIntent = null;
	static BroadcastReceiver dateReceiver;
	public static String[] months = { "Jan.", "Feb.", "Mar.", "Apr.", "May", "Jun.", "Jul.", "Aug.", "Sept.", "Oct.",
			"Nov.", "Dec.", };
	private static String weekdayNames[] = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
			"Saturday" };

	/**
	 * Shows the current second by loading the drawable named "sekunde" plus the second, 0 to 59,
	 * for example sekunde7.
	 */
	public static void setSeconds() {

		if (REDABYSSextern_context != null) {
			RemoteViews updateViews = new RemoteViews(REDABYSSextern_context.getPackageName(),
					R.layout.widget_main_oppo);

			Calendar now = Calendar.getInstance();

			int im;
			im = now.get(Calendar.SECOND);

			// getIdentifier returns 0 when no drawable exists for that second.
			int resID = REDABYSSextern_context.getResources().getIdentifier("sekunde" + im, "drawable",
					REDABYSSextern_context.getPackageName());
			updateViews.setImageViewResource(R.id.sekunde, resID);
			ComponentName thisWidget = new ComponentName(REDABYSSextern_context, watch.class);
			final AppWidgetManager manager = AppWidgetManager.getInstance(REDABYSSextern_context);
			manager.updateAppWidget(thisWidget, updateViews);

		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

		// Instances still placed keep the service, its timers and the process.
		if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, watch.class)).length > 0) {
			return;
		}
		// handlerStop stays true afterwards, so the date receiver no longer restarts the seconds
		// task.
		handlerStop = true;
		mHandler.removeCallbacksAndMessages(UpdateTimeTask);

		context.stopService(new Intent(context, watch$REDABYSSUpdateService.class));
		try {

			// alarm1 is null if onUpdate never ran; that NullPointerException is caught here.
			alarm1.CancelAlarm(context);

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			context.unregisterReceiver(dateReceiver);
		} catch (Exception e) {
		}
		// The process is killed here, so super.onDeleted below never runs.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
		super.onDeleted(context, appWidgetIds);
	}

	private Boolean firstUpdate = true;
	public Intent alarmIntent = null;
	private Integer updateCounter = 0;

	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		REDABYSSextern_context = context;

		// updateIntent is static, so the service is started only once per process from here.
		if (updateIntent == null) {
			updateIntent = new Intent(context, watch$REDABYSSUpdateService.class);
			context.startService(updateIntent);
		}

		// alarmIntent is never assigned in this class, so every update creates and sets a new
		// alarm.
		if (alarmIntent == null) {
			alarm1 = new NoTaskKill();
			alarm1.SetAlarm(context, this);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);

	}

}
