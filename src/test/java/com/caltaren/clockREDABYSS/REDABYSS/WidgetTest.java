package com.caltaren.clockREDABYSS.REDABYSS;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.class)
public class WidgetTest {
	Application app = RuntimeEnvironment.getApplication();
	Phone phone;
	int widget;
	ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

	@Before
	public void addWidget() {
		// Runs before createWidget, so the widget is added under the state newProcess sets up for
		// this test.
		Phone.newProcess();
		phone = Shadow.extract(AppWidgetManager.getInstance(app));
		widget = phone.createWidget(watch.class, R.layout.widget_main_oppo);
	}

	/**
	 * Native graphics draws the text into the bitmaps, so comparing their pixels means something.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void widgetShowsTheDateAndOpensOptions() {
		Phone.runStartedService();
		View view = phone.getViewFor(widget);
		Bitmap shown = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.big_date)).getDrawable()).getBitmap();
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(ShadowSystem.currentTimeMillis());
		// Calendar numbers Sunday 1 to Saturday 7, and the array starts on Monday. Sunday maps to
		// (1+5)%7 = 6 and Monday to (2+5)%7 = 0.
		String weekday = app.getResources().getStringArray(R.array.short_weekdays)[(now.get(Calendar.DAY_OF_WEEK) + 5) % 7];
		// MONTH is zero-based, so January reads index 0.
		String month = app.getResources().getStringArray(R.array.short_month)[now.get(Calendar.MONTH)];
		int color = app.getColor(R.color.REDABYSS_date_solid_color);
		String day = "" + now.get(Calendar.DAY_OF_MONTH);
		assertTrue(shown.sameAs(watch.REDABYSSUpdateService.DateAsBitmap(weekday, day, month, 40, color)));
		// Proves the comparison can fail: the same date with the weekday left out must give
		// different pixels.
		assertFalse(shown.sameAs(watch.REDABYSSUpdateService.DateAsBitmap("", day, month, 40, color)));
		assertEquals(View.VISIBLE, view.findViewById(R.id.sekunde).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.date_frame).getVisibility());
		view.findViewById(R.id.clock_frame).performClick();
		assertEquals(watchoptions.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void secondsTick() {
		Phone.runStartedService();
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		Phone.runStartedService();
		int chains = 0;
		// Walks the main looper's pending messages through its private fields. Exactly one
		// UpdateTimeTask must be queued after the tick and the second service start.
		for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
			chains += m.getCallback() == watch.UpdateTimeTask ? 1 : 0;
		}
		assertEquals(1, chains);
		int before = Calendar.getInstance().get(Calendar.SECOND);
		ShadowLooper.idleMainLooper(1, SECONDS);
		int after = Calendar.getInstance().get(Calendar.SECOND);
		ImageView second = phone.getViewFor(widget).findViewById(R.id.sekunde);
		String shown = app.getResources().getResourceEntryName(shadowOf(second.getDrawable()).getCreatedFromResId());
		// The second may roll over while idling, so either reading is accepted. For example, 59
		// before and 0 after accepts "sekunde59" or "sekunde0".
		assertTrue(shown, shown.equals("sekunde" + before) || shown.equals("sekunde" + after));
	}

	@Test
	public void broadcastsRefreshTheWidget() {
		Phone.runStartedService();
		for (String action : new String[] { Intent.ACTION_TIME_TICK, Intent.ACTION_DATE_CHANGED, Intent.ACTION_BOOT_COMPLETED }) {
			app.sendBroadcast(new Intent(action));
			shadowOf(Looper.getMainLooper()).idle();
			Phone.runStartedService();
		}
		// With the handler emptied, only the screen-on broadcast can queue UpdateTimeTask again.
		watch.mHandler.removeCallbacksAndMessages(null);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(watch.mHandler.hasCallbacks(watch.UpdateTimeTask));
		Phone.runStartedService();
	}

	@Test
	public void keepAliveStartsTheServiceWhileNoUpdateIntent() throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(5000, alarm.getIntervalMs());
		shadowOf(app).clearStartedServices();
		watch.updateIntent = null;
		// The keep-alive alarm repeats every 5000 ms. With no updateIntent it must start the
		// service, but once the service has run it must start nothing.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Phone.runStartedService();
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void orientationChangeRestartsTheService() {
		Phone.runStartedService();
		ShadowLooper.idleMainLooper(5, SECONDS);
		shadowOf(app).clearStartedServices();
		// After the rotation, no restart has happened by 3 s, but one has by 4 s.
		RuntimeEnvironment.setQualifiers("+land");
		ShadowLooper.idleMainLooper(3, SECONDS);
		assertNull(shadowOf(app).getNextStartedService());
		ShadowLooper.idleMainLooper(1, SECONDS);
		Phone.runStartedService();
	}

	@Test
	public void serviceRunsInTheForeground() {
		watch.REDABYSSUpdateService service = Phone.runStartedService().get();
		assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
		assertEquals(app.getString(R.string.REDABYSS_notification),
				shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle());
	}

	@Test
	public void removingTheWidgetStopsEverything() {
		ServiceController<watch.REDABYSSUpdateService> service = Phone.runStartedService();
		int other = phone.createWidget(watch.class, R.layout.widget_main_oppo);
		// Removing one of two widgets must leave the service, the process and the alarm untouched.
		// Only removing the last one stops the service, cancels the alarm, drops the tick receiver
		// and ends the process.
		assertFalse(Phone.endsProcess(() -> phone.removeWidget(other)));
		assertNull(shadowOf(app).getNextStoppedService());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(Phone.endsProcess(() -> phone.removeWidget(widget)));
		assertTrue(watch.handlerStop);
		assertEquals(watch.REDABYSSUpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(alarms.getNextScheduledAlarm());
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).isEmpty());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(Phone.endsProcess(service::destroy));
	}

	@Test
	public void crashPostsAReport() throws Exception {
		BlockingQueue<String> posted = new ArrayBlockingQueue<>(1);
		// Port 0 lets the system pick a free loopback port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			posted.add(URLDecoder.decode(body, UTF_8));
		});
		server.start();
		List<Throwable> passedOn = new ArrayList<>();
		// Installed before the service starts, so the crash handler it sets up passes crashes on
		// to this one, as the last assertion checks.
		Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn.add(throwable));
		Phone.runStartedService();
		((watch.REDABYSSUpdateService.CustomExceptionHandler) Thread.getDefaultUncaughtExceptionHandler()).uploadUrl =
				"http://127.0.0.1:" + server.getAddress().getPort() + "/upload.php";
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("broken clock");
		});
		crashing.start();
		crashing.join();
		String report = posted.poll(20, SECONDS);
		server.stop(0);
		assertTrue(report, report.contains("_com.caltaren.clockREDABYSS.REDABYSS_.stacktrace")
				&& report.contains("stacktrace=java.lang.IllegalStateException: broken clock"));
		assertEquals("broken clock", passedOn.get(0).getMessage());
	}
}
