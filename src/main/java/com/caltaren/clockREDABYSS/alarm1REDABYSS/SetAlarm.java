package com.caltaren.clockREDABYSS.alarm1REDABYSS;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.caltaren.clockREDABYSS.REDABYSS.AlarmClock;
import com.caltaren.clockREDABYSS.REDABYSS.R;

/**
 * Edits the time and repeat days of the alarm alarm_id, or of a new one when it is -1; saving
 * switches it on, schedules it and returns to a fresh alarm list.
 */
public class SetAlarm extends Activity implements View.OnClickListener {
	int id;
	TimePicker picker;
	ListView days;

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.set_alarm);
		id = getIntent().getIntExtra("alarm_id", -1);
		picker = (TimePicker) findViewById(R.id.time_picker);
		days = (ListView) findViewById(R.id.repeat_days);
		days.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		days.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice,
				getResources().getStringArray(R.array.short_weekdays)));
		// For id -1 no row matches, so the picker keeps its time and no day is checked.
		Cursor cursor = Alarms.getAlarmsCursor(this, "_id=?", new String[] { String.valueOf(id) });
		if (cursor.moveToFirst()) {
			picker.setCurrentHour(cursor.getInt(1));
			picker.setCurrentMinute(cursor.getInt(2));
			for (int day = 0; day < 7; day++) {
				// List row day shows bit day; rows follow short_weekdays, Monday first.
				days.setItemChecked(day, new Alarms.DaysOfWeek(cursor.getInt(3)).isSet(day));
			}
		}
		cursor.close();
		findViewById(R.id.save_alarm).setOnClickListener(this);
	}

	public void onClick(View view) {
		Alarms.DaysOfWeek daysOfWeek = new Alarms.DaysOfWeek(0);
		for (int day = 0; day < 7; day++) {
			daysOfWeek.set(day, days.isItemChecked(day));
		}
		// Saving always switches the alarm on, even one that was off.
		Alarms.setAlarm(this, id, true, picker.getCurrentHour(), picker.getCurrentMinute(), daysOfWeek);
		popAlarmSetToast(this, picker.getCurrentHour(), picker.getCurrentMinute(), daysOfWeek);
		// The list finished when it opened this screen, so a new list is started to show the saved
		// alarm.
		startActivity(new Intent(this, AlarmClock.class));
		finish();
	}

	/**
	 * Tells how long it is, rounded up to the minute, until the alarm rings.
	 */
	public static void popAlarmSetToast(Context context, int hour, int minute, Alarms.DaysOfWeek daysOfWeek) {
		// Adding 59999 rounds up to a whole minute: 90 s left gives (90000 + 59999) / 60000 = 2.
		// Then 1500 minutes shows as 1 day, 1 hour (1500 / 60 % 24) and 0 minutes.
		long minutes = (Alarms.calculateAlarm(hour, minute, daysOfWeek).getTimeInMillis() - System.currentTimeMillis()
				+ 59999) / 60000;
		Toast.makeText(context, context.getString(R.string.alarm_set, minutes / 1440, minutes / 60 % 24, minutes % 60),
				Toast.LENGTH_LONG).show();
	}
}
