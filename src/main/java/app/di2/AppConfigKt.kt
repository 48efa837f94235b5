/*
 * Builds a user-agent string that describes the app build and the device, and starts the
 * bug-reporting library with fixed launch options. Both are extension functions and need an
 * Android context.
 */
package app.di2

import android.app.Application
import android.content.Context
import android.os.Build
import app.core.isTablet
import com.jalvibex.library.Jalvibex
import com.jalvibex.library.LaunchOptions
import com.jalvibex.library.data.FrameRate
import com.jalvibex.library.data.IssueSeverity
import com.jalvibex.library.events.JalvibexLogLevel
import com.lornerel.rest.R
import java.util.Locale

fun Context.userAgent(): String {
  val deviceType = if (isTablet(this)) "tablet" else "phone"
  val device = "Android;${Build.MODEL};${Build.FINGERPRINT}"
  // Locale.ENGLISH keeps the %d build number in ASCII digits, whatever the device locale is.
  return String.format(
    Locale.ENGLISH,
    "app=rest appID=%s versionNumber=%s buildNumber=%d os=Android osVersion=%s device=%s deviceType=%s",
    "com.example.app",
    "4.16.0",
    955,
    Build.VERSION.RELEASE,
    device,
    deviceType
  )
}

fun Application.launchJalvibex() {
  val launchOptions = LaunchOptions().apply {
    General.apply {
      reportPrioritySelector = true
      logLevel = JalvibexLogLevel.Error
      defaultBugPriority = IssueSeverity.VeryLow
      defaultCrashPriority = IssueSeverity.Critical
      crashReport = false
    }
    Anr.apply {
      handleAnr = false
    }
    Video.apply {
      maxRecordingTime = 3 * 60
      frameRate = FrameRate.High
    }
  }
  // The key is read from string resources, so this needs an Application whose resources are
  // already available.
  Jalvibex.launch(this, getString(R.string.jalvibex_key), launchOptions)
}
