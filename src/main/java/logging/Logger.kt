package logging

import app.logging.LoggerHolder

abstract class Logger(private var level: LogLevel2) {
    abstract fun write(level: LogLevel2, msg: String)

    fun debug(msg: String) {
        log(LogLevel2.DEBUG, msg)
    }

    fun info(msg: String) {
        log(LogLevel2.INFO, msg)
    }

    fun warn(msg: String) {
        log(LogLevel2.WARNING, msg)
    }

    fun error(msg: String) {
        log(LogLevel2.ERROR, msg)
    }

    fun log(lvl: LogLevel2, msg: String) {
        if (this.isEnabled(lvl)) {
            this.write(lvl, msg)
        }
    }

    /**
     * The lambda runs only when the level is enabled, so costly messages are never built for
     * filtered levels.
     */
    fun log(lvl: LogLevel2, msg: () -> String) {
        if (this.isEnabled(lvl)) {
            this.write(lvl, msg())
        }
    }

    /**
     * A level is enabled when it is at or above the configured minimum level.
     */
    fun isEnabled(lvl: LogLevel2): Boolean {
        // Compares by declaration order: with minimum INFO, DEBUG (0) is off and ERROR (3) is on.
        return this.level.compareTo(lvl) <= 0
    }

    /** The static logging names (Logger.debug("..."), Logger.e(t) { }), forwarded to LoggerHolder. */
    companion object : LogFacade(), app.logging.Logger by LoggerHolder
}
