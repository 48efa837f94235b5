/*
 * Turns many call-site names into a few calls on the Logger it implements, so names differ only in
 * level and argument shape. Each level offers two entry shapes: a String with format arguments,
 * wrapped into a lambda that formats only when the logger runs it, and a lambda with an optional
 * throwable, remote flag and properties. Debug and info hand the remote flag and the properties to
 * the logger's own five-argument method. Warning and error write the local entry through the
 * logger's two-argument method, then call logRemote only when remoteLog is true. Null-valued
 * properties are dropped before any of these calls.
 */
package logging

import app.logging.Logger

/**
 * The static logging names the app calls, over the six methods of [Logger]. The short and the
 * older names are the same four levels: a, v, verbose, trace, logz, d, debug, logDebug and logLazy
 * log at debug; c, i, info, notice, log and logInfo at info; w, warn, warning, logw, logWarn,
 * warnThrowable and logWarning at warning; b, e, error, severe, exception, errorThrowable, logE,
 * logException, report, postLogs and logError at error. remoteLog asks the logger to report the
 * entry remotely too. A message given as a String with arguments is formatted with them.
 */
abstract class LogFacade : Logger {
    /**
     * All three return this object, so chained call sites such as logger.d or instance.e reach the
     * same methods as direct calls.
     */
    val logger: LogFacade
        get() = this
    val instance: LogFacade
        get() = this
    val DEFAULT: LogFacade
        get() = this

    /**
     * Every short and older name comes as a pair: a String form routed to the level's String
     * overload, and a lambda form that keeps the level's defaults of no throwable, remoteLog false
     * and no properties.
     */
    fun a(message: String, vararg args: Any?) = logDebug(null, message, *args)
    /**
     * The lambda form is chosen for a trailing-lambda call such as a { "x" }, the String form for
     * a("x").
     */
    fun a(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logDebug(throwable, remoteLog, properties, message)
    fun v(message: String, vararg args: Any?) = logDebug(null, message, *args)
    fun v(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logDebug(throwable, remoteLog, properties, message)
    fun verbose(message: String, vararg args: Any?) = logDebug(null, message, *args)
    fun verbose(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logDebug(throwable, remoteLog, properties, message)
    fun trace(message: String, vararg args: Any?) = logDebug(null, message, *args)
    fun trace(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logDebug(throwable, remoteLog, properties, message)
    fun logz(message: String, vararg args: Any?) = logDebug(null, message, *args)
    fun logz(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logDebug(throwable, remoteLog, properties, message)
    fun d(message: String, vararg args: Any?) = logDebug(null, message, *args)
    fun d(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logDebug(throwable, remoteLog, properties, message)
    fun debug(message: String, vararg args: Any?) = logDebug(null, message, *args)
    /**
     * The throwable is its own first parameter here; placed after the message it would be taken as
     * a format argument instead.
     */
    fun debug(throwable: Throwable?, message: String, vararg args: Any?) = logDebug(throwable, message, *args)
    fun debug(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logDebug(throwable, remoteLog, properties, message)
    fun logLazy(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logDebug(throwable, remoteLog, properties, message)
    /**
     * Every debug String form without a throwable ends here, with null as the throwable.
     */
    fun logDebug(message: String, vararg args: Any?) = logDebug(null, message, *args)
    /**
     * Formatting moves into the lambda, so it runs only if the logger invokes it, and a pattern
     * that does not fit its arguments throws only then. Example: (null, "took %d ms", 42) logs
     * "took 42 ms"; (null, "100%") keeps the text as is.
     */
    fun logDebug(throwable: Throwable?, message: String, vararg args: Any?) = logDebug(throwable) { message.formatWith(args) }
    /**
     * Target of every debug lambda overload.
     */
    fun logDebug(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logDebug(throwable, remoteLog, false, properties.present(), message)

    fun c(message: String, vararg args: Any?) = logInfo(null, message, *args)
    fun c(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logInfo(throwable, remoteLog, properties, message)
    fun i(message: String, vararg args: Any?) = logInfo(null, message, *args)
    fun i(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logInfo(throwable, remoteLog, properties, message)
    fun info(message: String, vararg args: Any?) = logInfo(null, message, *args)
    fun info(throwable: Throwable?, message: String, vararg args: Any?) = logInfo(throwable, message, *args)
    fun info(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logInfo(throwable, remoteLog, properties, message)
    fun notice(message: String, vararg args: Any?) = logInfo(null, message, *args)
    fun notice(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logInfo(throwable, remoteLog, properties, message)
    fun log(message: String, vararg args: Any?) = logInfo(null, message, *args)
    fun log(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logInfo(throwable, remoteLog, properties, message)
    fun logInfo(message: String, vararg args: Any?) = logInfo(null, message, *args)
    /**
     * Defaults leave remoteLog false, so formatted info entries never ask the logger for a remote
     * copy.
     */
    fun logInfo(throwable: Throwable?, message: String, vararg args: Any?) = logInfo(throwable) { message.formatWith(args) }
    /**
     * Same shape as debug: the logger's info method gets remoteLog, false and the non-null
     * properties.
     */
    fun logInfo(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logInfo(throwable, remoteLog, false, properties.present(), message)

    fun w(message: String, vararg args: Any?) = logWarning(null, message, *args)
    fun w(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logWarning(throwable, remoteLog, properties, message)
    fun warn(message: String, vararg args: Any?) = logWarning(null, message, *args)
    fun warn(throwable: Throwable?, message: String, vararg args: Any?) = logWarning(throwable, message, *args)
    fun warn(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logWarning(throwable, remoteLog, properties, message)
    /**
     * warnThrowable has only the String form; a remote warning needs one of the lambda overloads.
     */
    fun warnThrowable(throwable: Throwable?, message: String, vararg args: Any?) = logWarning(throwable, message, *args)
    fun warning(message: String, vararg args: Any?) = logWarning(null, message, *args)
    fun warning(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logWarning(throwable, remoteLog, properties, message)
    fun logw(message: String, vararg args: Any?) = logWarning(null, message, *args)
    fun logw(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logWarning(throwable, remoteLog, properties, message)
    fun logWarn(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logWarning(throwable, remoteLog, properties, message)
    fun logWarning(message: String, vararg args: Any?) = logWarning(null, message, *args)
    /**
     * Calls the lambda overload below with remoteLog false, so a formatted warning never reaches
     * logRemote.
     */
    fun logWarning(throwable: Throwable?, message: String, vararg args: Any?) = logWarning(throwable) { message.formatWith(args) }
    /**
     * Properties matter here only for the remote copy, so with remoteLog false they are dropped.
     * The same lambda is handed to both calls, so any side effect in it can run once per call.
     */
    fun logWarning(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) {
        logWarning(throwable, message)
        // logRemote gets true as its second argument at both warning and error level.
        if (remoteLog) logRemote(throwable, true, properties.present(), message)
    }

    fun b(message: String, vararg args: Any?) = logError(null, message, *args)
    fun b(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logError(throwable, remoteLog, properties, message)
    fun e(message: String, vararg args: Any?) = logError(null, message, *args)
    fun e(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logError(throwable, remoteLog, properties, message)
    fun error(message: String, vararg args: Any?) = logError(null, message, *args)
    fun error(throwable: Throwable?, message: String, vararg args: Any?) = logError(throwable, message, *args)
    fun error(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logError(throwable, remoteLog, properties, message)
    /**
     * errorThrowable, like the throwable-first exception form below, takes the throwable before
     * the message for the same reason as debug.
     */
    fun errorThrowable(throwable: Throwable?, message: String, vararg args: Any?) = logError(throwable, message, *args)
    fun severe(message: String, vararg args: Any?) = logError(null, message, *args)
    fun exception(throwable: Throwable?, message: String, vararg args: Any?) = logError(throwable, message, *args)
    fun exception(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logError(throwable, remoteLog, properties, message)
    fun logE(message: String, vararg args: Any?) = logError(null, message, *args)
    fun logE(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logError(throwable, remoteLog, properties, message)
    fun logException(message: String, vararg args: Any?) = logError(null, message, *args)
    fun logException(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logError(throwable, remoteLog, properties, message)
    /**
     * report and postLogs log at error level the same way e does; the names add no extra step.
     */
    fun report(message: String, vararg args: Any?) = logError(null, message, *args)
    fun report(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logError(throwable, remoteLog, properties, message)
    fun postLogs(message: String, vararg args: Any?) = logError(null, message, *args)
    fun postLogs(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logError(throwable, remoteLog, properties, message)
    fun logError(message: String, vararg args: Any?) = logError(null, message, *args)
    /**
     * Like the warning form, this passes remoteLog false, so a formatted error is never sent to
     * logRemote.
     */
    fun logError(throwable: Throwable?, message: String, vararg args: Any?) = logError(throwable) { message.formatWith(args) }
    /**
     * Takes the same five-argument shape as the logger's debug and info methods and ends exactly
     * as the four-argument form below does.
     */
    fun logError(throwable: Throwable?, remoteLog: Boolean, takeScreenshot: Boolean, properties: Map<String, Any?>, message: () -> String) =
        logError(throwable, remoteLog, properties, message)
    /**
     * Target of every error lambda overload: the local error entry first, then the remote report
     * when remoteLog is true.
     */
    fun logError(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) {
        logError(throwable, message)
        // Example: properties {"id" to 7, "user" to null} reach logRemote as {"id" to 7}.
        if (remoteLog) logRemote(throwable, true, properties.present(), message)
    }

    /** Properties with a null value are left out. */
    private fun Map<String, Any?>.present(): Map<String, Any> =
        mapNotNull { (key, value) -> value?.let { key to it } }.toMap()

    /** Without arguments the message is taken as it is, so a '%' in it needs no escaping. */
    private fun String.formatWith(args: Array<out Any?>): String = if (args.isEmpty()) this else format(*args)
}
