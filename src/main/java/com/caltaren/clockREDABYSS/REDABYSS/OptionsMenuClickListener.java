package com.caltaren.clockREDABYSS.REDABYSS;

import android.view.View;

/**
 * Forwards a view click to the activity's options handler with its stored menu item.
 */
final class OptionsMenuClickListener
  implements View.OnClickListener
{
  final AlarmClock clock;

  OptionsMenuClickListener(AlarmClock clock)
  {
    this.clock = clock;
  }

  public final void onClick(View view)
  {
    this.clock.onOptionsItemSelected(this.clock.menuItem);
  }
}
