package com.caltaren.clockREDABYSS.REDABYSS;

public final class BuildConfig
{
  public static final boolean DEBUG = false;
}
