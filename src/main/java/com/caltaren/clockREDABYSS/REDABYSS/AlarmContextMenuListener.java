package com.caltaren.clockREDABYSS.REDABYSS;

import android.view.ContextMenu;
import android.view.View;

import com.caltaren.clockREDABYSS.alarm1REDABYSS.Alarms;

import java.util.Calendar;

/**
 * Builds the per-alarm context menu.
 */
final class AlarmContextMenuListener
  implements View.OnCreateContextMenuListener
{
  final Calendar alarmTime;
  final int alarmId;
  final AlarmItemHolder holder;

  AlarmContextMenuListener(AlarmItemHolder holder, Calendar alarmTime, int alarmId)
  {
    this.holder = holder;
    this.alarmTime = alarmTime;
    this.alarmId = alarmId;
  }

  public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
  {
    menu.setHeaderTitle(Alarms.formatTime(this.holder.clock, this.alarmTime));
    // All three entries carry the alarm id as item id; the order value (1 to 3) tells them apart.
    menu.add(0, this.alarmId, 1, R.string.menu_edit_alarm);
    menu.add(0, this.alarmId, 2, R.string.menu_delete_alarm);
    menu.add(0, this.alarmId, 3, R.string.menu_disable_alarm);
    // An open menu marks the activity as not closable.
    this.holder.clock.closeAble = false;
  }
}
