package com.caltaren.clockREDABYSS.REDABYSS;

import android.view.View;
import android.widget.Toast;

import com.caltaren.clockREDABYSS.alarm1REDABYSS.Alarms;

/**
 * Cancels a pending snooze, hides the clicked view, and reschedules.
 */
final class DisableSnoozeListener
  implements View.OnClickListener
{
  final AlarmClock clock;

  DisableSnoozeListener(AlarmClock clock)
  {
    this.clock = clock;
  }

  public final void onClick(View view)
  {
    // Does nothing while a snooze is active.
    if (this.clock.snoozing)
      return;
    view.setVisibility(View.GONE);
    Alarms.disableSnoozeAlert(this.clock);
    Toast.makeText(this.clock, this.clock.getString(R.string.snooze_cancelled), Toast.LENGTH_LONG).show();
    Alarms.setNextAlert(this.clock);
  }
}
