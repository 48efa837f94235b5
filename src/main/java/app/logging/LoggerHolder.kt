/*
 * Gives the app one fixed logger object whose target can change at run time: calls go to
 * ConsoleLogger until install puts another Logger in its place. Each method passes its arguments,
 * including the message lambda not yet evaluated, straight to whichever delegate is current at
 * call time. Installing a logger later therefore redirects every later call without callers
 * changing their references.
 */
package app.logging

/**
 * Logger that forwards every call to a replaceable delegate, console output by default.
 */
object LoggerHolder : Logger {
    var delegate: Logger = ConsoleLogger

    /** The holder itself, for callers that reach the logger as `LoggerHolder.instance`. */
    val instance: LoggerHolder get() = this

    /**
     * The same object as instance, reachable under a second name.
     */
    val logger: LoggerHolder get() = this

    /**
     * Same effect as assigning delegate directly; the last call wins.
     */
    fun install(logger: Logger) {
        delegate = logger
    }

    override fun logInfo(throwable: Throwable?, remoteLog: Boolean, takeScreenshot: Boolean, properties: Map<String, Any>, message: () -> String) {
        delegate.logInfo(throwable, remoteLog, takeScreenshot, properties, message)
    }

    override fun log(message: String) {
        delegate.log(message)
    }

    override fun logWarning(throwable: Throwable?, message: () -> String) {
        delegate.logWarning(throwable, message)
    }

    override fun logError(throwable: Throwable?, message: () -> String) {
        delegate.logError(throwable, message)
    }

    override fun logDebug(
        throwable: Throwable?,
        remoteLog: Boolean,
        takeScreenshot: Boolean,
        properties: Map<String, Any>,
        message: () -> String
    ) {
        delegate.logDebug(throwable, remoteLog, takeScreenshot, properties, message)
    }

    override fun logRemote(throwable: Throwable?, remoteLog: Boolean, properties: Map<String, Any>, message: () -> String) {
        delegate.logRemote(throwable, remoteLog, properties, message)
    }
}
