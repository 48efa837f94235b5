/*
 * Writes to Android Log under one fixed tag, dropping messages by a threshold that starts at INFO
 * and can be changed. Each method logs only when the current threshold compares at or below that
 * method's own level. One shared instance is exposed through the companion object.
 */
package app.logging2

import android.util.Log
import logging2.Logger
import logging2.Logger.LogLevel2

class AmplitudeLogger : Logger {
  private val tag = "Amplitude"
  private var level = LogLevel2.INFO

  override fun setLevel(level: LogLevel2) {
    this.level = level
  }

  override fun info(message: String) {
    if (level <= LogLevel2.INFO) {
      Log.i(tag, message)
    }
  }

  override fun warn(message: String) {
    if (level <= LogLevel2.WARN) {
      Log.w(tag, message)
    }
  }

  override fun error(message: String) {
    if (level <= LogLevel2.ERROR) {
      Log.e(tag, message)
    }
  }

  override fun debug(message: String) {
    if (level <= LogLevel2.DEBUG) {
      Log.d(tag, message)
    }
  }

  companion object {
    private val instance = AmplitudeLogger()

    val Instance: AmplitudeLogger
      get() = instance
  }
}
