package com.lenovo.safebox;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
