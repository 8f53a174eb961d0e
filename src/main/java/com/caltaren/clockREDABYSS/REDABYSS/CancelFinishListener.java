package com.caltaren.clockREDABYSS.REDABYSS;

import android.content.DialogInterface;

/**
 * Closes the alarm screen when its dialog is cancelled.
 */
final class CancelFinishListener
  implements DialogInterface.OnCancelListener
{
  final AlarmClock clock;

  CancelFinishListener(AlarmClock clock)
  {
    this.clock = clock;
  }

  public final void onCancel(DialogInterface dialog)
  {
    this.clock.finish();
  }
}
