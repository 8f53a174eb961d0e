package com.caltaren.clockREDABYSS.REDABYSS;

import android.os.PowerManager;

/**
 * Once-per-second clock tick while the screen is on.
 */
final class ClockTickRunnable
  implements Runnable
{
  public final void run()
  {
    boolean screenOn = ((PowerManager)watch.REDABYSSextern_context.getSystemService("power")).isScreenOn();
    if (screenOn)
      watch.setSeconds();
    // Delay until the start of the next full second
    String now = "" + System.currentTimeMillis();
    int length = now.length();
    // The last three digits are the milliseconds, so a time ending in 250 gives 750 ms and one
    // ending in 000 gives 1000 ms.
    int delay = 1000 - Integer.parseInt(now.substring(length - 3, length));
    // A screen-off state or handlerStop ends the loop; something else must post it again.
    if ((screenOn) && (!watch.handlerStop))
      watch.mHandler.postDelayed(watch.UpdateTimeTask, delay);
  }
}
