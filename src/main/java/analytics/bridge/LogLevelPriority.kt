/*
 * Maps each LogLevel to the android.util.Log priority that logMessage uses as its minimum.
 */
package analytics.bridge

import android.util.Log
import co.vallenor.rest.domain.model.LogLevel

object LogLevelPriority {

    fun priorityOf(logLevel: LogLevel): Int {
        return when (logLevel) {
            LogLevel.ALL -> Log.VERBOSE
            LogLevel.DEBUG -> Log.DEBUG
            LogLevel.INFO -> Log.INFO
            LogLevel.WARN -> Log.WARN
            LogLevel.ERROR -> Log.ERROR
            // 0 is below every Log constant, so nothing is filtered.
            LogLevel.NONE -> 0
        }
    }
}
