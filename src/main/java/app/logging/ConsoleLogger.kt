/*
 * Prints each log call to standard output as the message followed by ThrowableFormatter's
 * description of the throwable. It is LoggerHolder's default delegate, so it handles output until
 * another logger is installed. The flags and properties are accepted but not used, and every
 * message lambda is evaluated whatever the level.
 */
package app.logging

object ConsoleLogger : Logger {
    override fun logInfo(throwable: Throwable?, remoteLog: Boolean, takeScreenshot: Boolean, properties: Map<String, Any>, message: () -> String) {
        // With no throwable the suffix is empty, so the printed line is just the message.
        println(message() + ThrowableFormatter.describe(throwable))
    }

    override fun log(message: String) {
        println(message)
    }

    override fun logWarning(throwable: Throwable?, message: () -> String) {
        println(message() + ThrowableFormatter.describe(throwable))
    }

    override fun logError(throwable: Throwable?, message: () -> String) {
        println(message() + ThrowableFormatter.describe(throwable))
    }

    override fun logDebug(
        throwable: Throwable?,
        remoteLog: Boolean,
        takeScreenshot: Boolean,
        properties: Map<String, Any>,
        message: () -> String
    ) {
        println(message() + ThrowableFormatter.describe(throwable))
    }

    override fun logRemote(throwable: Throwable?, remoteLog: Boolean, properties: Map<String, Any>, message: () -> String) {
        println(message() + ThrowableFormatter.describe(throwable))
    }

}
