package com.caltaren.clockREDABYSS.REDABYSS;

import android.content.DialogInterface;

/**
 * Closes the alarm screen on any dialog button.
 */
final class FinishClickListener
  implements DialogInterface.OnClickListener
{
  final AlarmClock clock;

  FinishClickListener(AlarmClock clock)
  {
    this.clock = clock;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.clock.finish();
  }
}
