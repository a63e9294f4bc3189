package com.welsazo.android.gameuntangle;

/**
 * Build configuration constants.
 */
public final class BuildConfig {
  /**
   * 是否是调试模式，上线设为false
   * isDebug or not, must be false when release
   */
  public static final boolean DEBUG                = false;

}
