package com.caltaren.clockREDABYSS.REDABYSS;

import android.content.DialogInterface;
import android.widget.SeekBar;
import android.widget.Toast;

import com.caltaren.clockREDABYSS.alarm1REDABYSS.Alarms;

final class SnoozeConfirmListener
  implements DialogInterface.OnClickListener
{
  final SeekBar bar;
  final AlarmClock clock;

  SnoozeConfirmListener(AlarmClock clock, SeekBar bar)
  {
    this.clock = clock;
    this.bar = bar;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // Matches the label's offset: progress 4 means 5 minutes.
    int minutes = 1 + this.bar.getProgress();
    // For example, 5 minutes adds 300000 ms to the current time.
    long snoozeTime = System.currentTimeMillis() + 60000 * minutes;
    // Snoozing only applies when the next regular alert is not earlier than the snooze time
    if (Alarms.calculateNextAlert(this.clock).getAlert() < snoozeTime)
      return;
    // The snooze is saved before the next alert is recomputed, so that computation can see it.
    Alarms.saveSnoozeAlert(this.clock, 0, snoozeTime);
    Alarms.setNextAlert(this.clock);
    Toast.makeText(this.clock, this.clock.getString(R.string.snoozing, minutes), Toast.LENGTH_LONG).show();
    this.clock.refreshAlarms();
  }
}
