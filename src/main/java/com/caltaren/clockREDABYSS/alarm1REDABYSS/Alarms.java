package com.caltaren.clockREDABYSS.alarm1REDABYSS;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import com.caltaren.clockREDABYSS.REDABYSS.R;

import java.util.Calendar;

/**
 * The alarms, kept in SQLite, and the one AlarmManager alert that rings the next of them or a
 * saved snooze.
 */
public class Alarms {

	public static final String PREFERENCES = "AlarmClock";

	/**
	 * The repeat days as bits, Monday first like short_weekdays; an alarm with none rings once.
	 */
	public static final class DaysOfWeek {
		int days;

		public DaysOfWeek(int days) {
			this.days = days;
		}

		public boolean isSet(int day) {
			// day runs 0 to 6 with Monday as 0; 127 sets all seven days.
			return (days & (1 << day)) != 0;
		}

		public void set(int day, boolean set) {
			days = set ? days | (1 << day) : days & ~(1 << day);
		}

		/**
		 * Days from the day of c to the next day the alarm rings; 0 when it rings that day or once.
		 */
		public int getNextAlarm(Calendar c) {
			// DAY_OF_WEEK runs from Sunday 1 to Saturday 7; +5 mod 7 maps Monday 2 to 0 and Sunday
			// 1 to 6.
			int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			int next = 0;
			// The days != 0 test ends the loop for a one-shot alarm. When one of bits 0 to 6 is
			// set, the loop ends within 6 steps.
			while (days != 0 && !isSet((today + next) % 7)) {
				next++;
			}
			return next;
		}

		public String toString(Context context) {
			String[] names = context.getResources().getStringArray(R.array.short_weekdays);
			StringBuilder text = new StringBuilder();
			for (int day = 0; day < 7; day++) {
				if (isSet(day)) {
					// names is indexed by bit, so short_weekdays holds seven names, Monday first.
					text.append(text.length() == 0 ? "" : ", ").append(names[day]);
				}
			}
			return text.toString();
		}
	}

	/**
	 * When the next alert rings, and for which alarm.
	 */
	public static final class Alert {
		public final int id;
		final long alert;

		Alert(int id, long alert) {
			this.id = id;
			this.alert = alert;
		}

		public long getAlert() {
			return alert;
		}
	}

	static final class AlarmDatabase extends SQLiteOpenHelper {
		AlarmDatabase(Context context) {
			super(context, "alarms.db", null, 1);
		}

		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY, hour INTEGER, minutes INTEGER,"
					+ " daysofweek INTEGER, enabled INTEGER)");
		}

		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static Context databaseContext;
	private static AlarmDatabase database;

	static SQLiteDatabase database(Context context) {
		// One helper is kept per application context; a different application context gets a new
		// helper.
		if (databaseContext != context.getApplicationContext()) {
			databaseContext = context.getApplicationContext();
			database = new AlarmDatabase(databaseContext);
		}
		return database.getWritableDatabase();
	}

	/**
	 * The alarms that selection picks, all for null, ordered by time, with the columns _id, hour,
	 * minutes, daysofweek and enabled.
	 */
	public static Cursor getAlarmsCursor(Context context, String selection, String[] selectionArgs) {
		// Null columns return every column in table order, which callers read by index 0 to 4.
		return database(context).query("alarms", null, selection, selectionArgs, null, null, "hour, minutes");
	}

	/**
	 * Stores the alarm, as a new one when id is -1, then schedules the next alert.
	 */
	public static void setAlarm(Context context, int id, boolean enabled, int hour, int minutes,
			DaysOfWeek daysOfWeek) {
		ContentValues values = new ContentValues();
		values.put("hour", hour);
		values.put("minutes", minutes);
		values.put("daysofweek", daysOfWeek.days);
		// The boolean is stored as 1 or 0, which "enabled=1" and getInt(4) == 1 rely on.
		values.put("enabled", enabled);
		if (id == -1) {
			database(context).insert("alarms", null, values);
		} else {
			database(context).update("alarms", values, "_id=?", new String[] { String.valueOf(id) });
		}
		setNextAlert(context);
	}

	public static void deleteAlarm(Context context, int id) {
		database(context).delete("alarms", "_id=?", new String[] { String.valueOf(id) });
		setNextAlert(context);
	}

	public static void enableAlarm(Context context, int id, boolean enabled) {
		ContentValues values = new ContentValues();
		values.put("enabled", enabled);
		database(context).update("alarms", values, "_id=?", new String[] { String.valueOf(id) });
		setNextAlert(context);
	}

	/**
	 * The next time after now at hour:minutes on one of the alarm's days.
	 */
	public static Calendar calculateAlarm(int hour, int minutes, DaysOfWeek daysOfWeek) {
		Calendar now = Calendar.getInstance();
		Calendar c = (Calendar) now.clone();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minutes);
		// Seconds and milliseconds are zeroed so the alarm falls exactly on the minute.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// A time equal to now also moves to tomorrow. Example: a Monday-only 9:00 alarm set on
		// Monday at 10:00 goes to Tuesday, then getNextAlarm adds 6 days, giving next Monday at
		// 9:00.
		if (!c.after(now)) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		c.add(Calendar.DAY_OF_YEAR, daysOfWeek.getNextAlarm(c));
		return c;
	}

	/**
	 * The enabled alarm that rings next; Long.MAX_VALUE and id -1 when none is on.
	 */
	public static Alert calculateNextAlert(Context context) {
		// Long.MAX_VALUE means no alarm; setNextAlert then cancels the alert.
		Alert next = new Alert(-1, Long.MAX_VALUE);
		Cursor cursor = getAlarmsCursor(context, "enabled=1", null);
		while (cursor.moveToNext()) {
			long time = calculateAlarm(cursor.getInt(1), cursor.getInt(2), new DaysOfWeek(cursor.getInt(3)))
					.getTimeInMillis();
			// Strict < keeps the earlier row in hour, minutes order when two alarms ring together.
			if (time < next.alert) {
				next = new Alert(cursor.getInt(0), time);
			}
		}
		cursor.close();
		return next;
	}

	/**
	 * Sets the one alert at the earlier of the next alarm and a saved snooze, with its id as extra
	 * alarm_id, or cancels it when there is neither.
	 */
	public static void setNextAlert(Context context) {
		Alert next = calculateNextAlert(context);
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// With no snooze saved, the default Long.MAX_VALUE never wins. A saved snooze wins only
		// when it is strictly earlier.
		if (prefs.getLong("snooze_time", Long.MAX_VALUE) < next.alert) {
			next = new Alert(prefs.getInt("snooze_id", -1), prefs.getLong("snooze_time", 0));
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The same request code and FLAG_CANCEL_CURRENT replace any earlier pending intent, so at
		// most one alert is ever set.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0,
				new Intent(context, AlarmReceiver.class).putExtra("alarm_id", next.id), PendingIntent.FLAG_CANCEL_CURRENT);
		if (next.alert == Long.MAX_VALUE) {
			am.cancel(pi);
		} else {
			// RTC_WAKEUP rings at wall-clock time even while the device sleeps.
			am.set(AlarmManager.RTC_WAKEUP, next.alert, pi);
		}
	}

	public static void saveSnoozeAlert(Context context, int id, long time) {
		// commit writes before returning, so a setNextAlert that follows sees the snooze.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt("snooze_id", id)
				.putLong("snooze_time", time).commit();
	}

	public static void disableSnoozeAlert(Context context) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove("snooze_id")
				.remove("snooze_time").commit();
	}

	/**
	 * The time of c in the phone's 12- or 24-hour format.
	 */
	public static String formatTime(Context context, Calendar c) {
		// For example "07:05" in 24-hour format or "7:05 AM" in 12-hour format.
		return DateFormat.format(DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm aa", c).toString();
	}
}
