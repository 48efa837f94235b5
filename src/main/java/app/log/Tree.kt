package app.log

import timber.log.Timber

/**
 * A Timber tree that also takes the logger's structured calls (message, properties, screenshot).
 * Each does nothing by default, so a tree overrides only the ones it forwards.
 */
abstract class Tree : Timber.Tree() {

    open fun logError(throwable: Throwable?, message: String, properties: Map<String, Any?>, screenshot: Boolean) {
    }

    open fun logWarning(throwable: Throwable?, message: String, properties: Map<String, Any?>, screenshot: Boolean) {
    }

    open fun logInfo(throwable: Throwable?, message: String, properties: Map<String, Any?>) {
    }
}
