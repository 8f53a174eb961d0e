package com.caltaren.clockREDABYSS.REDABYSS;

import android.content.Intent;
import android.view.View;

import com.caltaren.clockREDABYSS.alarm1REDABYSS.SetAlarm;

/**
 * Opens the alarm editor for one alarm id.
 */
final class EditAlarmListener
  implements View.OnClickListener
{
  final int alarmId;
  final AlarmItemHolder holder;

  EditAlarmListener(AlarmItemHolder holder, int alarmId)
  {
    this.holder = holder;
    this.alarmId = alarmId;
  }

  public final void onClick(View view)
  {
    Intent intent = new Intent(this.holder.clock, SetAlarm.class);
    intent.putExtra("alarm_id", this.alarmId);
    this.holder.clock.startActivityForResult(intent, 1);
    // The flag is cleared before myalarm is finished so the holder's activity is not treated as
    // closable.
    this.holder.clock.closeAble = false;
    this.holder.clock.myalarm.finish();
  }
}
