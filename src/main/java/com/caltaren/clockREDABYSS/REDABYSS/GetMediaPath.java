package com.caltaren.clockREDABYSS.REDABYSS;

import android.content.Context;
import android.os.Environment;

/**
 * Builds the folder path where alarm sounds are looked up.
 */
public class GetMediaPath
{
  public String getPathAlarms(Context context)
  {
    String state = Environment.getExternalStorageState();
    boolean mounted;
    boolean writable;
    if (Environment.MEDIA_MOUNTED.equals(state))
    {
      mounted = true;
      writable = true;
    }
    else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
    {
      mounted = true;
      writable = false;
    }
    else
    {
      mounted = false;
      writable = false;
    }
    // Only a writable external storage is used; otherwise fall back to the system media folder
    String basePath;
    // Read-only or unmounted storage falls back to "/system/", giving
    // "/system//media/audio/alarms/".
    if ((mounted) && (writable))
      basePath = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
    else
      basePath = "/system/";
    return basePath + "/media/audio/alarms/";
  }
}
