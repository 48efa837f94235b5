package logging

import app.logging.LoggerHolder

/**
 * The app's static logging entry point. Every level forwards to [LoggerHolder], so replacing its
 * delegate redirects all of them. The short and the older names are the same four levels:
 * v, verbose, trace, logz, d, debug and logDebug log at debug; i, info, logInfo, notice and log at
 * info; w, warn, warning, logWarning and logw at warning; e, error, logError, logE, logException,
 * report and postLogs at error. remoteLog asks the delegate to report the entry remotely too.
 */
object AppLogger {
    val logger: AppLogger
        get() = this

    fun v(message: String) = logDebug { message }
    fun v(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logDebug(throwable, remoteLog, properties, message)

    fun verbose(message: String) = logDebug { message }
    fun verbose(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logDebug(throwable, remoteLog, properties, message)

    fun trace(message: String) = logDebug { message }
    fun trace(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logDebug(throwable, remoteLog, properties, message)

    fun logz(message: String) = logDebug { message }
    fun logz(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logDebug(throwable, remoteLog, properties, message)

    fun d(message: String) = logDebug { message }
    fun d(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logDebug(throwable, remoteLog, properties, message)

    fun debug(message: String) = logDebug { message }
    fun debug(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logDebug(throwable, remoteLog, properties, message)

    fun logDebug(message: String) = logDebug { message }
    fun logDebug(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        LoggerHolder.logDebug(throwable, remoteLog, false, properties.present(), message)

    fun i(message: String) = logInfo { message }
    fun i(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logInfo(throwable, remoteLog, properties, message)

    fun info(message: String) = logInfo { message }
    fun info(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logInfo(throwable, remoteLog, properties, message)

    fun notice(message: String) = logInfo { message }
    fun notice(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logInfo(throwable, remoteLog, properties, message)

    fun log(message: String) = logInfo { message }
    fun log(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logInfo(throwable, remoteLog, properties, message)

    fun logInfo(message: String) = logInfo { message }
    fun logInfo(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        LoggerHolder.logInfo(throwable, remoteLog, false, properties.present(), message)

    fun w(message: String) = logWarning { message }
    fun w(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logWarning(throwable, remoteLog, properties, message)

    fun warn(message: String) = logWarning { message }
    fun warn(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logWarning(throwable, remoteLog, properties, message)

    fun warning(message: String) = logWarning { message }
    fun warning(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logWarning(throwable, remoteLog, properties, message)

    fun logw(message: String) = logWarning { message }
    fun logw(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logWarning(throwable, remoteLog, properties, message)

    fun logWarning(message: String) = logWarning { message }
    fun logWarning(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) {
        LoggerHolder.logWarning(throwable, message)
        if (remoteLog) LoggerHolder.logRemote(throwable, true, properties.present(), message)
    }

    fun e(message: String) = logError { message }
    fun e(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logError(throwable, remoteLog, properties, message)

    fun error(message: String) = logError { message }
    fun error(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logError(throwable, remoteLog, properties, message)

    fun logE(message: String) = logError { message }
    fun logE(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logError(throwable, remoteLog, properties, message)

    fun logException(message: String) = logError { message }
    fun logException(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logError(throwable, remoteLog, properties, message)

    fun report(message: String) = logError { message }
    fun report(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logError(throwable, remoteLog, properties, message)

    fun postLogs(message: String) = logError { message }
    fun postLogs(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) =
        logError(throwable, remoteLog, properties, message)

    fun logError(message: String) = logError { message }
    fun logError(throwable: Throwable? = null, remoteLog: Boolean = false, properties: Map<String, Any?> = emptyMap(), message: () -> String) {
        LoggerHolder.logError(throwable, message)
        if (remoteLog) LoggerHolder.logRemote(throwable, true, properties.present(), message)
    }

    /** Properties with a null value are left out. */
    private fun Map<String, Any?>.present(): Map<String, Any> =
        mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
}
