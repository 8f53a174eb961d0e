/*
 * Runs a home-screen clock widget. onUpdate records a context, starts REDABYSSUpdateService the
 * first time per process and arms an alarm through NoTaskKill. The service draws the date into a
 * bitmap, applies the hideSecond and hideDate preferences, keeps a seconds task on mHandler,
 * registers REDABYSSDateReceiver and runs in the foreground with a notification. The receiver
 * restarts the service on clock, date and screen events, which redraws the widget. The parts share
 * state through watch's static fields. Removing the last widget or destroying the service stops
 * the timers, releases the alarm and receiver, and kills the process.
 */
package com.caltaren.clockREDABYSS.REDABYSS;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class watch extends AppWidgetProvider {

	/**
	 * Cleared on the service's first onStart, so receiver registration, the display size read and
	 * the orientation task happen once per process; the shown code never sets it back.
	 */
	public static Boolean REDABYSSfirststart = true;
	/**
	 * Preference file read by refreshWidget and by the date receiver for the hideSecond and
	 * hideDate flags.
	 */
	public static final String REDABYSSPREFS_NAME = "REDABYSSOptions";

	/**
	 * Last context passed in by onUpdate, buildUpdate or the date receiver. setSeconds does
	 * nothing while it is null, and DateAsBitmap reads resources through it, which is why
	 * buildUpdate sets it first.
	 */
	public static Context REDABYSSextern_context = null;
	/**
	 * Defaults are kept until the service's first onStart reads the default display, and are
	 * replaced only when that display reports a positive width.
	 */
	static int screenWidth = 320;
	static int screenHeight = 240;

	static NotificationManager notificationManager;
	static Notification notification = null;

	/**
	 * Parameter types used to look up startForeground(int, Notification) and
	 * stopForeground(boolean) by reflection.
	 */
	static final Class[] startForegroundSignature = new Class[] { int.class, Notification.class };
	static final Class[] stopForegroundSignature = new Class[] { boolean.class };

	/**
	 * Hold the looked-up methods, or null when the lookup failed.
	 */
	static Method startForegroundMethod;
	static Method stopForegroundMethod;

	/**
	 * Reused argument array for the reflective call: slot 0 holds the notification id, slot 1 the
	 * notification.
	 */
	static Object[] startForegroundArgs = new Object[2];
	private static Object[] stopForegroundArgs = new Object[1];

	/**
	 * Created when the class loads, so they post to that thread's looper; mHandler carries the
	 * seconds task and mHandlerOrientation the orientation task.
	 */
	public static Handler mHandler = new Handler();
	public static Handler mHandlerOrientation = new Handler();
	/**
	 * Raised during teardown; while it is true, the date receiver no longer reposts the seconds
	 * task on screen-on.
	 */
	public static boolean handlerStop = false;
	public static int oldOT = -1;
	public static Runnable UpdateTimeTask = new ClockTickRunnable();
	/**
	 * Created and armed in onUpdate and cancelled on teardown.
	 */
	public static NoTaskKill alarm1 = null;
	/**
	 * Static, so onUpdate starts the service only the first time per process.
	 */
	public static Intent updateIntent = null;
	/**
	 * Single receiver instance, registered once by the service and unregistered on teardown.
	 */
	static BroadcastReceiver dateReceiver;
	public static String[] months = { "Jan.", "Feb.", "Mar.", "Apr.", "May", "Jun.", "Jul.", "Aug.", "Sept.", "Oct.",
			"Nov.", "Dec.", };
	private static String weekdayNames[] = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
			"Saturday" };

	/**
	 * Pushes only the seconds image to every instance of this provider. The drawable is looked up
	 * by name from the current second, e.g. second 7 gives "sekunde7".
	 */
	public static void setSeconds() {

		if (REDABYSSextern_context != null) {
			RemoteViews updateViews = new RemoteViews(REDABYSSextern_context.getPackageName(),
					R.layout.widget_main_oppo);

			Calendar now = Calendar.getInstance();

			int second = now.get(Calendar.SECOND);

			int resID = REDABYSSextern_context.getResources().getIdentifier("sekunde" + second, "drawable",
					REDABYSSextern_context.getPackageName());
			updateViews.setImageViewResource(R.id.sekunde, resID);
			ComponentName thisWidget = new ComponentName(REDABYSSextern_context, watch.class);
			final AppWidgetManager manager = AppWidgetManager.getInstance(REDABYSSextern_context);
			manager.updateAppWidget(thisWidget, updateViews);

		}
	}

	/**
	 * Once the last instance is gone, stops the seconds task and the service, cancels the alarm
	 * and unregisters the receiver before killing the process.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

		// Instances still placed keep the service, its timers and the process.
		if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, watch.class)).length > 0) {
			return;
		}
		handlerStop = true;
		mHandler.removeCallbacksAndMessages(UpdateTimeTask);

		context.stopService(new Intent(context, REDABYSSUpdateService.class));
		// alarm1 is still null if onUpdate never ran in this process; the exception is caught and
		// printed.
		try {

			alarm1.CancelAlarm(context);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// unregisterReceiver throws when the receiver was never registered, for example if the
		// service never started; that exception is ignored.
		try {
			context.unregisterReceiver(dateReceiver);
		} catch (Exception e) {
		}
		// Ends the whole process, so all static state above starts fresh at the next load.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
		super.onDeleted(context, appWidgetIds);
	}

	private Boolean firstUpdate = true;
	public Intent alarmIntent = null;
	private Integer updateCounter = 0;

	/**
	 * Records the context for the static helpers, starts the update service the first time per
	 * process, and arms an alarm through NoTaskKill.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		REDABYSSextern_context = context;

		if (updateIntent == null) {
			updateIntent = new Intent(context, REDABYSSUpdateService.class);
			context.startService(updateIntent);
		}

		// alarmIntent is never assigned in the shown code, so every onUpdate call creates and arms
		// a new NoTaskKill.
		if (alarmIntent == null) {
			alarm1 = new NoTaskKill();
			alarm1.SetAlarm(context, this);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);

	}

	/**
	 * Started service that renders the widget views. onUpdate and the date receiver start it, and
	 * each start redraws the widget through onStart.
	 */
	public static class REDABYSSUpdateService extends Service {
	
	
	    /**
	     * Inset in pixels from the left and right edges for weekday and month in DateAsBitmap; it
	     * stays 100 in this class.
	     */
	    static private int textOffset=100;
		public AppWidgetManager manager = null;
		public ComponentName thisWidget = null;
		int lastOrientation = -3;




	    /**
	     * Size of the date drawable decoded at default density, cached after the first
	     * DateAsBitmap call; 0 means it has not been measured yet.
	     */
	    static private int bitmapWidth=0;
	    static private int bitmapHeight=0;

		/**
		 * Created with this service; it is posted one second after the first onStart and removed
		 * in onDestroy.
		 */
		public Runnable UpdateTimeTaskOrientation =new OrientationCheckRunnable(this);

		/**
		 * Draws day, month and weekday on a transparent bitmap the size of the date drawable. The
		 * day is centred at fontpx; month and weekday use 80 percent of that size. With a
		 * 400-pixel-wide drawable and a month measuring 60 pixels, the month starts at 400-60-100
		 * = 240 and the weekday at 100.
		 */
		public static Bitmap DateAsBitmap(String weekday,String day, String month, float fontpx, int color) {
	    
		    String datestring=weekday+"  "+day+"  "+month;	
		    if(bitmapWidth==0){
		    	BitmapFactory.Options opts = new BitmapFactory.Options();
			    // Decoding for the default density keeps the measured size independent of the
			    // device's screen density.
			    opts.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
		    	Bitmap bitmap_temp1 = BitmapFactory.decodeResource(watch.REDABYSSextern_context.getResources(),R.drawable.date,opts);
		    	bitmapWidth=bitmap_temp1.getWidth();
		    	bitmapHeight=bitmap_temp1.getHeight();
		    }
		    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	        paint.setTextSize(fontpx);
	        paint.setColor(color);
	        paint.setTextAlign(Paint.Align.LEFT);
        
	        paint.setFakeBoldText(false);
	        // texti is the full text height at fontpx. With ascent -37 and descent 10 it is 47, so
	        // the day's baseline sits 15 pixels below the vertical middle and the other two sit 11
	        // below.
	        float baseline = -paint.ascent();
	        int width = 	bitmapWidth;
	        int height =bitmapHeight;
	        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(image);
       
	        // Gap between the centred day and the neighbouring words; it is used only when
	        // textOffset is 0.
	        int middleOffset=(int) fontpx;

	        float textwidth=paint.measureText(day);
		    int textwidthi= (int) textwidth;
		    int texti= (int) (baseline + paint.descent());
		    canvas.drawText(day,width/2-textwidthi/2,height/2+texti/3, paint);
        
      
	        // Month and weekday use 80 percent of the day size: 32 pixels for the 40 passed by
	        // buildUpdate.
	        paint.setTextSize((int)(fontpx*0.8));
	        textwidth=paint.measureText(month);
		    textwidthi= (int) textwidth;
	    
		    // A textOffset of 0 groups weekday and month around the centred day, otherwise they are inset from the edges
		    if(textOffset==0){canvas.drawText(month,width/2+middleOffset,height/2+texti/4, paint);}
		    else{canvas.drawText(month,width -textwidthi-textOffset,height/2+texti/4, paint);}
	    
	    
	    
	    
		    textwidth=paint.measureText(weekday);
		    textwidthi= (int) textwidth;
	    
		    if(textOffset==0){
		    	canvas.drawText(weekday,width/2-textwidthi-middleOffset,height/2+texti/4, paint);
		    }
		    else{
		    	canvas.drawText(weekday,textOffset,height/2+texti/4, paint);
		    }
 
			return image;

		}

		/**
		 * Builds fresh views, applies the seconds and date preferences, and pushes them to every
		 * instance. With the screen off it returns before anything is pushed or the seconds task
		 * is rescheduled.
		 */
		private void refreshWidget() {
			final RemoteViews views;
			boolean isScreenOn = ((PowerManager) getBaseContext().getSystemService(
					Context.POWER_SERVICE)).isScreenOn();

			if (!isScreenOn) {
				return;
			}

			views = buildUpdate(getApplicationContext());
			boolean hideSec = false;
			SharedPreferences prefs = getSharedPreferences(watch.REDABYSSPREFS_NAME, Context.MODE_PRIVATE);
			Boolean hidedate =prefs.getBoolean("hideDate", false);
			hideSec = prefs.getBoolean("hideSecond", false);


			
			
				// Drops a pending seconds update, so at most one chain runs.
				watch.mHandler.removeCallbacks(watch.UpdateTimeTask);
				if (hideSec == false) {
					views.setViewVisibility(R.id.sekunde, View.VISIBLE);
					// Schedules the next seconds update one second from now; the runnable then posts
					// itself again.
					watch.mHandler.postDelayed(watch.UpdateTimeTask, 1000);
				} else {
					views.setViewVisibility(R.id.sekunde, View.INVISIBLE);
				}
			
				// Hiding the date also hides background, one of the two views that open the
				// options screen on click.
				if (hidedate) {
					views.setViewVisibility(R.id.date_frame, View.INVISIBLE);
					views.setViewVisibility(R.id.weekday_date_text, View.INVISIBLE);
					views.setViewVisibility(R.id.monthday_weekday_date_text, View.INVISIBLE);
					views.setViewVisibility(R.id.background, View.INVISIBLE);
				} else {
					views.setViewVisibility(R.id.date_frame, View.VISIBLE);
					views.setViewVisibility(R.id.weekday_date_text, View.VISIBLE);
					views.setViewVisibility(R.id.monthday_weekday_date_text, View.VISIBLE);
					views.setViewVisibility(R.id.background, View.VISIBLE);
				
				}



			thisWidget = new ComponentName(this, watch.class);

			manager = AppWidgetManager.getInstance(this);

			manager.updateAppWidget(thisWidget, views);

		}
		/**
		 * Sets the shared context first because DateAsBitmap reads resources through it, then
		 * draws the date bitmap and wires clicks to the options activity.
		 */
		public RemoteViews buildUpdate(Context context) {

			watch.REDABYSSextern_context = context;

			Time now = new Time();
			now.setToNow();

			RemoteViews updateViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_main_oppo);

			CharSequence[] weekdays = context.getResources().getTextArray(R.array.short_weekdays);
			int rightday;

			// Time.weekDay counts from Sunday = 0, while short_weekdays is read with Monday first.
			// Sunday maps to 6 and Wednesday (3) to 2, so the array needs seven entries.
			if (now.weekDay == 0) {
				rightday = 6;
			} else {
				rightday = (now.weekDay - 1);
			}

			// Time.month runs 0 to 11 and indexes short_month directly, so that array needs twelve
			// entries.
			CharSequence[] months = context.getResources().getTextArray (R.array.short_month);

			updateViews.setBitmap(R.id.big_date, "setImageBitmap", DateAsBitmap(weekdays[rightday].toString(),
							Integer.toString(now.monthDay),months[now.month].toString(),
							40,getResources().getColor(R.color.REDABYSS_date_solid_color)));
		
			Intent recievIntent = (new Intent(Intent.ACTION_MAIN)).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(
					new ComponentName("com.caltaren.clockREDABYSS.REDABYSS",
							"com.caltaren.clockREDABYSS.REDABYSS.watchoptions"));

			// NEW_TASK is needed because the activity is started from outside an activity context.
			recievIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			// Request code 0 and no flags, so every build yields a PendingIntent matching the same
			// intent.
			PendingIntent recievPendingIntent = PendingIntent.getActivity(context, 0, recievIntent, 0);
			updateViews.setOnClickPendingIntent(R.id.background, recievPendingIntent);
			updateViews.setOnClickPendingIntent(R.id.clock_frame, recievPendingIntent);


			return updateViews;
		}

	
		/**
		 * Binding is not supported; the service is only started.
		 */
		@Override
		public IBinder onBind(Intent intent) {

			return null;
		}

		/**
		 * Installs the crash handler only if the current default is not already one. Without that
		 * check, recreating the service in the same process would stack handlers that each
		 * delegate to the previous one.
		 */
		public void onCreate() {
			Log.e("onCreate", "onCreate");

			if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomExceptionHandler)) {
				Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(
						this, "/sdcard/showcasedebug/",
						"http://www.crashreports.example/androiddebug/clockbig2016/upload.php"));
			}
			super.onCreate();

		}

		/**
		 * Same teardown as the provider's onDeleted but unconditional, ending with the process
		 * kill.
		 */
		public void onDestroy() {

			watch.handlerStop = true;
			watch.mHandler.removeCallbacksAndMessages(watch.UpdateTimeTask);

			watch.mHandlerOrientation.removeCallbacksAndMessages(UpdateTimeTaskOrientation);
			getApplicationContext().stopService(new Intent(getApplicationContext(), REDABYSSUpdateService.class));
			try {

				watch.alarm1.CancelAlarm(getApplicationContext());

			} catch (Exception e) {

			}
			try {
				unregisterReceiver(watch.dateReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			super.onDestroy();
		
		}

		/**
		 * Runs on every start. The first start per process registers the receiver and reads the
		 * display. Each start redraws the widget and sets up the foreground notification.
		 */
		public void onStart(Intent intent, int startId) {
		
		
		
			if (watch.REDABYSSfirststart) {
				watch.REDABYSSfirststart = false;

				watch.dateReceiver = new REDABYSSDateReceiver();

				// Each action is registered in its own try, so a failure on one leaves the others
				// registered; all three feed the same receiver instance.
				try {
					registerReceiver(watch.dateReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
				} catch (Exception f) {
				}
				try {
					registerReceiver(watch.dateReceiver, new IntentFilter(Intent.ACTION_DATE_CHANGED));
				} catch (Exception f) {
				}
				try {
					registerReceiver(watch.dateReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
				} catch (Exception f) {
				}
			
			
			
			
					Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
					int width = display.getWidth();
					if (width>0){
						watch.screenWidth=width;
						watch.screenHeight= display.getHeight();
					}
					// First orientation check, one second after the first start.
					watch.mHandlerOrientation.postDelayed(UpdateTimeTaskOrientation, 1000);
			
			}
		
			refreshWidget();

			watch.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		

	        // getMethod finds the public startForeground and stopForeground inherited from
	        // Service, when the platform has them.
	        try {
	            watch.startForegroundMethod =
	                getClass().getMethod("startForeground", watch.startForegroundSignature);
	            watch.stopForegroundMethod =
	                getClass().getMethod("stopForeground", watch.stopForegroundSignature);
	        } catch (NoSuchMethodException e) {
	            // Running on an older platform.
	            watch.startForegroundMethod = watch.stopForegroundMethod = null;
	        }
			// Tapping the notification starts this service again, which redraws the widget;
			// FLAG_AUTO_CANCEL removes the notification on tap.
			watch.notification = new Notification(R.drawable.android_small, getString(R.string.REDABYSS_notification),
					System.currentTimeMillis());

			watch.notification.setLatestEventInfo(getApplicationContext(), getString(R.string.REDABYSS_notification),
					getString(R.string.REDABYSS_notification), PendingIntent.getService(getApplicationContext(), 0,
							new Intent(getApplicationContext(), REDABYSSUpdateService.class), 0));

			watch.notification.flags |= Notification.FLAG_AUTO_CANCEL;
			watch.notification.when = System.currentTimeMillis();
		
			Notification notice = watch.notification;
			// Use startForeground through reflection when available, else just post the notification
			if (watch.startForegroundMethod != null) {
				// startForeground does not accept an id of 0, so the notification takes id 1.
				watch.startForegroundArgs[0] = Integer.valueOf(1);
				watch.startForegroundArgs[1] = notice;
				// A failed invoke is ignored, and then no notification is shown through either
				// branch.
				try {
					watch.startForegroundMethod.invoke(this, watch.startForegroundArgs);
				} catch (InvocationTargetException e) {
				} catch (IllegalAccessException e) {
				}
			} else {
				// Without startForeground, the same notification is only posted, under id 0.
				watch.notificationManager.notify(0, notice);
			}
			refreshWidget();

		}

		/**
		 * Formats the stack trace into a string, names it with a ddMMyyyy_HH_mm_ss timestamp, the
		 * package and "_.stacktrace", starts CrashReportRunnable on a new thread when uploadUrl is
		 * set, then passes the crash on to the handler that was in place before.
		 */
		public static class CustomExceptionHandler implements UncaughtExceptionHandler {

			final REDABYSSUpdateService service;
			private UncaughtExceptionHandler defaultHandler;
			private String stackTraceDirectory;
			String uploadUrl;

			public CustomExceptionHandler(REDABYSSUpdateService service,
					String stackTraceDirectory, String uploadUrl) {
				super();
				this.service = service;
				this.stackTraceDirectory = stackTraceDirectory;
				this.uploadUrl = uploadUrl;
				// Captured in the constructor, before onCreate installs this handler, so it holds
				// the earlier default rather than this one.
				defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			}

			public void uncaughtException(Thread thread, Throwable throwable) {

				final SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HH_mm_ss");
				String timestamp = sdf.format(new Date());
				final Writer result = new StringWriter();
				final PrintWriter printWriter = new PrintWriter(result);
				throwable.printStackTrace(printWriter);

				String stacktrace = result.toString();
				printWriter.close();
				String filename = timestamp + "_" + service.getApplicationContext().getPackageName() + "_.stacktrace";

				if (uploadUrl != null) {

					Thread t = new Thread(new CrashReportRunnable(this, filename, stacktrace));
					t.start();

				}

				defaultHandler.uncaughtException(thread, throwable);
			}
		}
	}

	/**
	 * Treats clock ticks, date changes, screen-on, boot completion and configuration changes alike
	 * by starting the update service, whose onStart redraws the widget; screen-on also restarts
	 * the seconds task.
	 */
	public static class REDABYSSDateReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {

			watch.REDABYSSextern_context = context;

			Boolean screenon = false;
			Boolean rotated = false;

			// compareTo returning 0 means the action string matches exactly.
			screenon = (intent.getAction().compareTo("android.intent.action.TIME_TICK") == 0);

			screenon |= (intent.getAction().compareTo("android.intent.action.DATE_CHANGED") == 0);
			screenon |= (intent.getAction().compareTo(Intent.ACTION_SCREEN_ON) == 0);
			screenon |= (intent.getAction().compareTo("android.intent.action.BOOT_COMPLETED") == 0);
			rotated = (intent.getAction().compareTo("android.intent.action.CONFIGURATION_CHANGED") == 0);
			screenon |= rotated;
			if (screenon) {

				Boolean hidesec = false;
				if (intent.getAction().compareTo(Intent.ACTION_SCREEN_ON) == 0) {
					SharedPreferences prefs = context.getSharedPreferences(watch.REDABYSSPREFS_NAME, Activity.MODE_PRIVATE);
					hidesec = prefs.getBoolean("hideSecond", false);

					// Posts the seconds task at once unless teardown raised handlerStop or the
					// user hid seconds.
					if ((watch.handlerStop == false) & (hidesec == false)) {
						watch.mHandler.postDelayed(watch.UpdateTimeTask, 0);
					}

				}
				context.startService(new Intent(context, REDABYSSUpdateService.class));

			}

		}
	}
}
