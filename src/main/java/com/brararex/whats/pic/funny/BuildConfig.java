package com.brararex.whats.pic.funny;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
