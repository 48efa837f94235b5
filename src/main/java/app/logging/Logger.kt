package app.logging

/**
 * Messages are lambdas so an implementation may skip building the string when it does not log it.
 */
interface Logger {
    fun log(message: String)
    fun logDebug(
        throwable: Throwable? = null,
        remoteLog: Boolean = false,
        takeScreenshot: Boolean = false,
        properties: Map<String, Any> = emptyMap(),
        message: () -> String
    )

    fun logInfo(
        throwable: Throwable? = null,
        remoteLog: Boolean = false,
        takeScreenshot: Boolean = false,
        properties: Map<String, Any> = emptyMap(),
        message: () -> String
    )

    /**
     * Warnings and errors take no remote, screenshot or property options.
     */
    fun logWarning(
        throwable: Throwable? = null,
        message: () -> String
    )

    fun logError(
        throwable: Throwable? = null,
        message: () -> String
    )

    fun logRemote(
        throwable: Throwable? = null,
        remoteLog: Boolean = false,
        properties: Map<String, Any> = emptyMap(),
        message: () -> String
    )
}
