package com.caltaren.clockREDABYSS.REDABYSS;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Periodic receiver that starts the update service again whenever watch.updateIntent is null.
 */
public class NoTaskKill extends BroadcastReceiver
{
  public AlarmManager am = null;
  public PendingIntent pi = null;
  public Intent i = null;
  public Context watchContext = null;
  public watch watchThis = null;

  /**
   * SetAlarm must run first; until then am and pi are null.
   */
  public void CancelAlarm(Context context)
  {
    this.am.cancel(this.pi);
  }

  // Schedules this receiver every 5 seconds so the update service gets restarted if it was killed
  public void SetAlarm(Context watchContext, watch watchThis)
  {
    this.am = ((AlarmManager)watchContext.getSystemService("alarm"));
    Intent intent = new Intent(watchContext, NoTaskKill.class);
    this.pi = PendingIntent.getBroadcast(watchContext, 0, intent, 0);
    // RTC fires on wall-clock time without waking the device. It first fires now, then every
    // 5000 ms.
    this.am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 5000L, this.pi);
    this.watchThis = watchThis;
    this.watchContext = watchContext;
  }

  public void onReceive(Context context, Intent intent)
  {
    // Starts the service only while no update intent is recorded, so repeated broadcasts do not
    // start it again.
    if (watch.updateIntent == null)
    {
      watch.updateIntent = new Intent(context, watch.REDABYSSUpdateService.class);
      context.startService(watch.updateIntent);
    }
  }
}
