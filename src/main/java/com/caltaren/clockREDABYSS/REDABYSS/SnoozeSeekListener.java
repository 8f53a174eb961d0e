package com.caltaren.clockREDABYSS.REDABYSS;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shows the snooze length while the bar moves; nothing is saved here.
 */
final class SnoozeSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  final AlarmClock clock;
  final TextView label;

  SnoozeSeekListener(AlarmClock clock, TextView label)
  {
    this.clock = clock;
    this.label = label;
  }

  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Progress is zero-based, so 0 shows "1 minutes" and 9 shows "10 minutes".
    this.label.setText(String.valueOf(progress + 1) + " minutes");
  }

  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
