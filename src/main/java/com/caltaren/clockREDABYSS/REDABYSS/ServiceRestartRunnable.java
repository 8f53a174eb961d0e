package com.caltaren.clockREDABYSS.REDABYSS;

import android.content.Intent;

/**
 * Starts the update service from the shared static context.
 */
final class ServiceRestartRunnable
  implements Runnable
{
  final OrientationCheckRunnable checker;

  ServiceRestartRunnable(OrientationCheckRunnable checker)
  {
    this.checker = checker;
  }

  public final void run()
  {
    watch.REDABYSSextern_context.startService(new Intent(watch.REDABYSSextern_context, watch.REDABYSSUpdateService.class));
  }
}
