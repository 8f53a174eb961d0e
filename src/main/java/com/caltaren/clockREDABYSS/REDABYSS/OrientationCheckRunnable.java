package com.caltaren.clockREDABYSS.REDABYSS;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

/**
 * Polls orientation every second and restarts the service after it changes.
 */
final class OrientationCheckRunnable
  implements Runnable
{
  final watch.REDABYSSUpdateService service;

  OrientationCheckRunnable(watch.REDABYSSUpdateService service)
  {
    this.service = service;
  }

  public final void run()
  {
    Context context = watch.REDABYSSextern_context;
    boolean screenOn = ((PowerManager)watch.REDABYSSextern_context.getSystemService("power")).isScreenOn();
    int orientation = context.getResources().getConfiguration().orientation;
    // lastOrientation keeps the restart to one per change, not one per poll.
    if (this.service.lastOrientation != orientation)
    {
      this.service.lastOrientation = orientation;
      try
      {
        Log.e("onConfigurationChanged", "" + orientation);
        // Restart the update service shortly after the orientation changed
        new Handler().postDelayed(new ServiceRestartRunnable(this), 3000L);
      }
      catch (Exception e)
      {
      }
    }
    // Both branches repost after 1000 ms, so polling continues even with the screen off.
    if (screenOn)
      watch.mHandlerOrientation.postDelayed(this.service.UpdateTimeTaskOrientation, 1000L);
    else
      watch.mHandlerOrientation.postDelayed(this.service.UpdateTimeTaskOrientation, 1000L);
  }
}
