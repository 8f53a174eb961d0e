package com.caltaren.clockREDABYSS.REDABYSS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.caltaren.clockREDABYSS.alarm1REDABYSS.AlarmReceiver;
import com.caltaren.clockREDABYSS.alarm1REDABYSS.Alarms;
import com.caltaren.clockREDABYSS.alarm1REDABYSS.SetAlarm;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest {
	Application app = RuntimeEnvironment.getApplication();
	ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
	NotificationManager notifications = app.getSystemService(NotificationManager.class);

	/** The first time after now at hour:minute on one of the days, Monday 0, or on any day when none is given. */
	static long firstAfterNow(int hour, int minute, Integer... days) {
		// This steps a day at a time as a separate check of calculateAlarm's arithmetic.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Uses the same Monday-0 mapping as DaysOfWeek.
		while (!c.after(Calendar.getInstance())
				|| days.length > 0 && !Arrays.asList(days).contains((c.get(Calendar.DAY_OF_WEEK) + 5) % 7)) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return c.getTimeInMillis();
	}

	/** Picks the time and the days on the SetAlarm screen that intent opens, saves, and opens the list it returns to. */
	AlarmClock save(Intent intent, int hour, int minute, Integer... days) {
		// The screen must be the one that intent opens, so a wrong start fails here.
		assertEquals(SetAlarm.class.getName(), intent.getComponent().getClassName());
		SetAlarm set = Robolectric.buildActivity(SetAlarm.class, intent).setup().get();
		((TimePicker) set.findViewById(R.id.time_picker)).setCurrentHour(hour);
		((TimePicker) set.findViewById(R.id.time_picker)).setCurrentMinute(minute);
		for (int day = 0; day < 7; day++) {
			((ListView) set.findViewById(R.id.repeat_days)).setItemChecked(day, Arrays.asList(days).contains(day));
		}
		set.findViewById(R.id.save_alarm).performClick();
		assertTrue(set.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm set for "));
		// The list that SetAlarm starts on save becomes the screen for the next steps.
		return Robolectric.buildActivity(AlarmClock.class, shadowOf(set).getNextStartedActivity()).setup().get();
	}

	/** Presses a button of the snooze dialog. */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	View row(AlarmClock list, int position) {
		return list.adapter.getView(position, null, list.findViewById(R.id.alarms_list));
	}

	@Test
	public void alarmsAreAddedListedSwitchedEditedAndDeleted() {
		AlarmClock list = Robolectric.setupActivity(AlarmClock.class);
		list.findViewById(R.id.add_alarm).performClick();
		// Days 0 and 2 are Monday and Wednesday.
		list = save(shadowOf(list).getNextStartedActivity(), 9, 45, 0, 2);
		// The options menu must open SetAlarm just as the add button does.
		list.onCreateOptionsMenu(new RoboMenu(list));
		list.onOptionsItemSelected(list.menuItem);
		list = save(shadowOf(list).getNextStartedActivity(), 7, 5);
		assertEquals(2, list.adapter.getCount());
		// Rows are ordered by hour, so 7:05 comes first. contains allows for a 12-hour suffix.
		assertTrue(((TextView) row(list, 0).findViewById(R.id.alarm_time)).getText().toString().contains("7:05"));
		assertEquals("Mon, Wed", ((TextView) row(list, 1).findViewById(R.id.alarm_days)).getText());
		// Both alarms are on, so the one alert is whichever rings first.
		assertEquals(Math.min(firstAfterNow(7, 5), firstAfterNow(9, 45, 0, 2)), alarms.peekNextScheduledAlarm().getTriggerAtMs());

		// Row 1 is the 9:45 alarm; switching it off leaves 7:05 as the alert.
		CheckBox enabled = row(list, 1).findViewById(R.id.alarm_enabled);
		enabled.performClick();
		assertEquals(firstAfterNow(7, 5), alarms.peekNextScheduledAlarm().getTriggerAtMs());
		// Switching it back on shows the same toast as saving.
		enabled.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm set for "));
		assertEquals(Math.min(firstAfterNow(7, 5), firstAfterNow(9, 45, 0, 2)), alarms.peekNextScheduledAlarm().getTriggerAtMs());

		// Tapping a row finishes the list and opens SetAlarm for that alarm. Saved as Sunday
		// 22:10, it moves below 9:45.
		row(list, 0).performClick();
		assertTrue(list.isFinishing());
		list = save(shadowOf(list).getNextStartedActivity(), 22, 10, 6);
		assertEquals("Sun", ((TextView) row(list, 1).findViewById(R.id.alarm_days)).getText());

		ContextMenuBuilder menu = new ContextMenuBuilder(list);
		row(list, 1).createContextMenu(menu);
		assertEquals(list.getString(R.string.menu_edit_alarm), menu.getItem(0).getTitle());
		// The third entry switches 22:10 off, so 9:45 becomes the alert.
		list.onContextItemSelected(menu.getItem(2));
		assertEquals(firstAfterNow(9, 45, 0, 2), alarms.peekNextScheduledAlarm().getTriggerAtMs());
		// The second entry deletes it.
		list.onContextItemSelected(menu.getItem(1));
		assertEquals(1, list.adapter.getCount());
		// A new menu is built because its entries carry the id of the row that made them.
		menu = new ContextMenuBuilder(list);
		row(list, 0).createContextMenu(menu);
		list.onContextItemSelected(menu.getItem(0));
		assertEquals(SetAlarm.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	/** Stores an alarm, switched on, at the time that amount of field from now gives, and returns that time. */
	Calendar setAlarm(int field, int amount, int days) {
		// Seconds are dropped, since only the hour and minute are stored.
		Calendar at = Calendar.getInstance();
		at.add(field, amount);
		Alarms.setAlarm(app, -1, true, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), new Alarms.DaysOfWeek(days));
		return at;
	}

	/** Sets a one-shot alarm minutes from now and fires its alert; the notification's intent opens the list. */
	AlarmClock ring(int minutes) throws Exception {
		// The alarm is one-shot and is fired directly through the scheduled pending intent.
		setAlarm(Calendar.MINUTE, minutes, 0);
		alarms.peekNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(notifications).getNotification(AlarmReceiver.NOTIFICATION_ID);
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), notification.sound);
		assertTrue((notification.flags & Notification.FLAG_INSISTENT) != 0);
		notification.contentIntent.send();
		AlarmClock clock = Robolectric.buildActivity(AlarmClock.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// Opening the list from the notification has cancelled it.
		assertNull(shadowOf(notifications).getNotification(AlarmReceiver.NOTIFICATION_ID));
		return clock;
	}

	@Test
	public void ringingAlarmOpensTheSnoozeDialog() throws Exception {
		AlarmClock clock = ring(30);
		// The one-shot alarm was switched off and no snooze is saved, so nothing is left to ring.
		assertNull(alarms.peekNextScheduledAlarm());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("5 minutes", ((TextView) dialog.findViewById(R.id.snooze_label)).getText());
		// Dismissing closes the list, and so does cancelling the dialog below.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(clock.isFinishing());
		clock = ring(30);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(clock.isFinishing());
	}

	@Test
	public void snoozeIsSetRefusedAndCancelled() throws Exception {
		AlarmClock clock = ring(30);
		long now = System.currentTimeMillis();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Snoozing for 5 minutes", ShadowToast.getTextOfLatestToast());
		// now is read before the press, so up to a second of drift is allowed.
		assertEquals(now + 5 * 60000, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 1000);
		View snoozeView = clock.findViewById(R.id.snooze);
		// The button clears the saved snooze, which hides the button and cancels the alert.
		snoozeView.performClick();
		assertEquals(View.GONE, snoozeView.getVisibility());
		assertEquals(clock.getString(0x7f070026), ShadowToast.getTextOfLatestToast());
		assertNull(alarms.peekNextScheduledAlarm());

		ring(30);
		// This alarm rings in 2 minutes, before the 5-minute snooze, and no snooze toast is
		// expected.
		setAlarm(Calendar.MINUTE, 2, 0);
		ShadowToast.reset();
		press(AlertDialog.BUTTON_POSITIVE);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nextAlertRules() throws Exception {
		// Uses the same Monday-0 mapping as DaysOfWeek.
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// An hour back and an hour ahead cover a time already passed today and one still to come.
		// Each is tried with no days, today, yesterday and every day.
		for (int hours : new int[] { -1, 1 }) {
			Calendar at = Calendar.getInstance();
			at.add(Calendar.HOUR_OF_DAY, hours);
			for (Integer[] days : new Integer[][] { {}, { today }, { (today + 6) % 7 }, { 0, 1, 2, 3, 4, 5, 6 } }) {
				Alarms.DaysOfWeek daysOfWeek = new Alarms.DaysOfWeek(0);
				for (int day : days) {
					daysOfWeek.set(day, true);
				}
				long expected = firstAfterNow(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), days);
				assertEquals(expected, Alarms.calculateAlarm(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), daysOfWeek).getTimeInMillis());
			}
		}
		// 127 sets all seven day bits.
		Calendar daily = setAlarm(Calendar.HOUR_OF_DAY, 1, 127);
		long inAnHour = firstAfterNow(daily.get(Calendar.HOUR_OF_DAY), daily.get(Calendar.MINUTE));
		// A snooze one minute ahead comes before the daily alarm.
		Alarms.saveSnoozeAlert(app, 0, System.currentTimeMillis() + 60000);
		Alarms.setNextAlert(app);
		// The snooze rings first and is cleared. Then the daily alarm rings twice at the same
		// time: it stays on, and the clock hasn't moved.
		for (long next : new long[] { System.currentTimeMillis() + 60000, inAnHour, inAnHour }) {
			assertEquals(next, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 1000);
			alarms.peekNextScheduledAlarm().operation.send();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
