package com.caltaren.clockREDABYSS.REDABYSS;

import android.view.View;
import android.widget.CheckBox;

import com.caltaren.clockREDABYSS.alarm1REDABYSS.Alarms;
import com.caltaren.clockREDABYSS.alarm1REDABYSS.SetAlarm;

/**
 * Toggles one alarm when its checkbox is clicked.
 */
final class AlarmDayCheckListener
  implements View.OnClickListener
{
  final Alarms.DaysOfWeek daysOfWeek;
  final AlarmItemHolder holder;
  final int hour;
  final int minute;
  final int alarmId;

  AlarmDayCheckListener(AlarmItemHolder holder, int hour, int minute, Alarms.DaysOfWeek daysOfWeek, int alarmId)
  {
    this.holder = holder;
    this.hour = hour;
    this.minute = minute;
    this.daysOfWeek = daysOfWeek;
    this.alarmId = alarmId;
  }

  public final void onClick(View view)
  {
    boolean checked = ((CheckBox)view).isChecked();
    // The confirmation toast appears only when the alarm is being switched on.
    if (checked)
      SetAlarm.popAlarmSetToast(this.holder.clock, this.hour, this.minute, this.daysOfWeek);
    // Enabling is skipped only when "snooze_id" is exactly 0; a missing value reads as -1 and
    // still proceeds.
    if (this.holder.clock.prefs.getInt("snooze_id", -1) != 0)
      Alarms.enableAlarm(this.holder.clock, this.alarmId, checked);
  }
}
