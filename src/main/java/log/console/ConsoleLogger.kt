/*
 * Prints log messages to standard output, dropping any message whose level sorts before the
 * threshold set through setLevel, which starts at INFO.
 */
package log.console

import logging2.Logger
import logging2.Logger.LogLevel2

class ConsoleLogger : Logger {
    private var _level: LogLevel2 = LogLevel2.INFO
    val level get() = _level
    override fun setLevel(logLevel: LogLevel2) {
        _level = logLevel
    }

    companion object {
        /**
         * Shared instance; the constructor stays public, so separately created loggers keep their
         * own thresholds.
         */
        val instance = ConsoleLogger()
    }

    private fun log(logLevel: LogLevel2, message: String) {
        // A message prints when the threshold is at or before its level in LogLevel2's ordering.
        if (level <= logLevel) {
            println(message)
        }
    }

    override fun info(message: String) {
        log(LogLevel2.INFO, message)
    }

    override fun warn(message: String) {
        log(LogLevel2.WARN, message)
    }

    override fun error(message: String) {
        log(LogLevel2.ERROR, message)
    }

    override fun debug(message: String) {
        log(LogLevel2.DEBUG, message)
    }
}
