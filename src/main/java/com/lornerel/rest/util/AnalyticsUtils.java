/*
 * Sends log messages to Crashlytics as breadcrumb logs and records any throwable as a non-fatal
 * exception. CrashlyticsTree routes every planted Timber call through the same path.
 */
package com.lornerel.rest.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

/**
 * Utility class that forwards log messages and exceptions to Crashlytics.
 */
public class AnalyticsUtils {

  private AnalyticsUtils() {}

  public static void log(@NonNull final String msg, @Nullable final Throwable t) {
    FirebaseCrashlytics.getInstance().log(msg);
    if (t != null) {
      logException(t);
    }
  }

  public static void logException(final Throwable throwable) {
    FirebaseCrashlytics.getInstance().recordException(throwable);
  }

  public static final class CrashlyticsTree extends Timber.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
      // Priority and tag are dropped, so every level is forwarded alike.
      AnalyticsUtils.log(message, t);
    }
  }
}
