package analytics.bridge

import co.vallenor.rest.domain.model.LogLevel

object LogLevelPriority {

    /**
     * These values match Android Log priorities, VERBOSE (2) through ERROR (6).
     */
    fun priorityOf(logLevel: LogLevel): Int {
        return when (logLevel) {
            LogLevel.ALL -> 2
            LogLevel.DEBUG -> 3
            LogLevel.INFO -> 4
            LogLevel.WARN -> 5
            LogLevel.ERROR -> 6
            LogLevel.NONE -> 0
        }
    }
}
