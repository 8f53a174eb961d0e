package com.caltaren.clockREDABYSS.REDABYSS;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

/**
 * Shows the help screen and immediately launches the ringtone activity.
 */
public class howto extends Activity
{
  final howto activity = this;

  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.howto);
    ((Button)findViewById(R.id.howto_button)).setOnClickListener(new HowtoButtonListener(this));
    // Explicit launcher intent for the watchringtone component in this package.
    startActivity(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER").setComponent(new ComponentName("com.caltaren.clockREDABYSS.REDABYSS", "com.caltaren.clockREDABYSS.REDABYSS.watchringtone")));
  }

  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    // Closes itself as soon as another window, such as the launched activity, takes focus.
    if (!hasFocus)
      finish();
  }
}
