package com.fenvevia.www;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
