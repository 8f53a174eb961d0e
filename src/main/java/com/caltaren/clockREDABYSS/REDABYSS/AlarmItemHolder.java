package com.caltaren.clockREDABYSS.REDABYSS;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.caltaren.clockREDABYSS.alarm1REDABYSS.Alarms;

import java.util.Calendar;

/**
 * The alarm list's rows: time, repeat days and a checkbox that switches the alarm on or off; a tap
 * edits the alarm and a long press opens its context menu.
 */
final class AlarmItemHolder extends CursorAdapter {
	final AlarmClock clock;

	AlarmItemHolder(AlarmClock clock, Cursor cursor) {
		super(clock, cursor, 0);
		this.clock = clock;
	}

	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return clock.getLayoutInflater().inflate(R.layout.alarm_item, parent, false);
	}

	public void bindView(View view, Context context, Cursor cursor) {
		// Columns are read by index in table order: _id, hour, minutes, daysofweek, enabled.
		int id = cursor.getInt(0);
		int hour = cursor.getInt(1);
		int minute = cursor.getInt(2);
		Alarms.DaysOfWeek daysOfWeek = new Alarms.DaysOfWeek(cursor.getInt(3));
		// Only the hour and minute are set; the date stays today, because this calendar is used
		// for display and the context menu.
		Calendar alarmTime = Calendar.getInstance();
		alarmTime.set(Calendar.HOUR_OF_DAY, hour);
		alarmTime.set(Calendar.MINUTE, minute);
		((TextView) view.findViewById(R.id.alarm_time)).setText(Alarms.formatTime(clock, alarmTime));
		((TextView) view.findViewById(R.id.alarm_days)).setText(daysOfWeek.toString(clock));
		CheckBox enabled = (CheckBox) view.findViewById(R.id.alarm_enabled);
		enabled.setChecked(cursor.getInt(4) == 1);
		// Rows are recycled, so every bind replaces the listeners with ones that hold this row's
		// id.
		enabled.setOnClickListener(new AlarmDayCheckListener(this, hour, minute, daysOfWeek, id));
		view.setOnClickListener(new EditAlarmListener(this, id));
		view.setOnCreateContextMenuListener(new AlarmContextMenuListener(this, alarmTime, id));
	}
}
