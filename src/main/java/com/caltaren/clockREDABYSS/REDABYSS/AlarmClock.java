package com.caltaren.clockREDABYSS.REDABYSS;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltaren.clockREDABYSS.alarm1REDABYSS.AlarmReceiver;
import com.caltaren.clockREDABYSS.alarm1REDABYSS.Alarms;
import com.caltaren.clockREDABYSS.alarm1REDABYSS.SetAlarm;

/**
 * The alarm list; opened from a ringing alarm's notification (extra "alarm") it also shows the
 * snooze dialog.
 */
public class AlarmClock extends Activity {
	SharedPreferences prefs;
	boolean closeAble = true;
	boolean snoozing;
	MenuItem menuItem;
	final AlarmClock myalarm = this;
	AlarmItemHolder adapter;

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.alarm_clock);
		prefs = getSharedPreferences(Alarms.PREFERENCES, MODE_PRIVATE);
		adapter = new AlarmItemHolder(this, Alarms.getAlarmsCursor(this, null, null));
		((ListView) findViewById(R.id.alarms_list)).setAdapter(adapter);
		findViewById(R.id.add_alarm).setOnClickListener(new OptionsMenuClickListener(this));
		findViewById(R.id.snooze).setOnClickListener(new DisableSnoozeListener(this));
		refreshAlarms();
		// AlarmReceiver's notification sets the extra "alarm", so only an opened ring notification
		// shows the snooze dialog.
		if (getIntent().getBooleanExtra("alarm", false)) {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(AlarmReceiver.NOTIFICATION_ID);
			View view = getLayoutInflater().inflate(R.layout.snooze, null);
			SeekBar bar = (SeekBar) view.findViewById(R.id.snooze_bar);
			bar.setOnSeekBarChangeListener(new SnoozeSeekListener(this, (TextView) view.findViewById(R.id.snooze_label)));
			// The bar starts at 4, which the label shows as "5 minutes".
			bar.setProgress(4);
			new AlertDialog.Builder(this).setTitle(R.string.alarm_name).setView(view)
					.setPositiveButton(R.string.snooze, new SnoozeConfirmListener(this, bar))
					.setNegativeButton(R.string.dismiss, new FinishClickListener(this))
					.setOnCancelListener(new CancelFinishListener(this)).show();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menuItem = menu.add(R.string.add_alarm);
		return true;
	}

	/**
	 * The only item adds an alarm; SetAlarm starts this list again when it is saved.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// SetAlarm starts a new list when saved, so this one finishes rather than stacking a
		// second list below it.
		startActivity(new Intent(this, SetAlarm.class));
		finish();
		return true;
	}

	/**
	 * The context menu's entries carry the alarm id; their order tells them apart: 1 edit, 2
	 * delete, 3 switch off.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getOrder() == 1) {
			new EditAlarmListener(adapter, item.getItemId()).onClick(null);
		} else if (item.getOrder() == 2) {
			Alarms.deleteAlarm(this, item.getItemId());
		} else {
			Alarms.enableAlarm(this, item.getItemId(), false);
		}
		// Each branch changed the table or the alert, so the rows are reread.
		refreshAlarms();
		return true;
	}

	public void refreshAlarms() {
		adapter.changeCursor(Alarms.getAlarmsCursor(this, null, null));
		// The snooze button shows only while a snooze time is saved.
		findViewById(R.id.snooze).setVisibility(prefs.contains("snooze_time") ? View.VISIBLE : View.GONE);
	}
}
