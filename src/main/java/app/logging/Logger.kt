/*
 * Declares the logging contract used across the app, and its companion provides the same methods
 * on top of Timber. Each method takes the message as a lambda, so the text is built only when the
 * implementation calls it. The companion sends each level to the matching Timber call. Only
 * logRemote also writes to embraceLogTree, which stays unset until setEmbraceLogTree is called.
 */
package app.logging

import app.log.Tree
import logging.LogFacade
import timber.log.Timber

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
    /**
     * The app's logger, also called by name (Logger.logDebug { }): writes each entry to the trees
     * planted in Timber. The Application installs it into LoggerHolder once the trees are planted.
     */
    companion object : LogFacade() {
        /** Takes the entries asked to be logged remotely, with their properties. */
        private var embraceLogTree: Tree? = null

        // Replaces any earlier tree; until this is called, remote entries go to Timber only.
        fun setEmbraceLogTree(tree: Tree) {
            embraceLogTree = tree
        }

        override fun log(message: String) = Timber.i(message)

        // remoteLog, takeScreenshot and properties are not used here; only the throwable and the
        // message reach Timber.
        override fun logDebug(throwable: Throwable?, remoteLog: Boolean, takeScreenshot: Boolean, properties: Map<String, Any>, message: () -> String) =
            Timber.d(throwable, message())

        override fun logInfo(throwable: Throwable?, remoteLog: Boolean, takeScreenshot: Boolean, properties: Map<String, Any>, message: () -> String) =
            Timber.i(throwable, message())

        override fun logWarning(throwable: Throwable?, message: () -> String) = Timber.w(throwable, message())

        override fun logError(throwable: Throwable?, message: () -> String) = Timber.e(throwable, message())

        override fun logRemote(throwable: Throwable?, remoteLog: Boolean, properties: Map<String, Any>, message: () -> String) {
            Timber.i(throwable, message())
            // message() runs a second time for the tree; if remoteLog is false or no tree is set,
            // only Timber gets the entry.
            if (remoteLog) embraceLogTree?.logInfo(throwable, message(), properties)
        }
    }
}
