/*
 * Saves the seen flag for the chat legal prompt and reports the outcome as a Boolean. True means
 * the write finished; ordinary failures are logged and turned into false.
 */
package com.lornerel.rest.feature.kidSleepHelp.usecase

import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.shouldRethrow
import logging.AppLogger

internal class MarkHasSeenChatLegalPrompt(
    private val kidSleepHelpDataStore: KidSleepHelpDataStore,
) {
    suspend fun markHasSeen(seen: Boolean): Boolean {
        return runCatching {
            kidSleepHelpDataStore.setHasSeenChatLegalPrompt(seen)
            true
        }.normalizeFailure()
            // Failures that must not be swallowed are propagated
            .onFailure { if (it.shouldRethrow()) throw it }
            .getOrElse { error ->
                AppLogger.logError(error, properties = mapOf("seen" to seen)) {
                    "Error setting has seen chat legal prompt"
                }
                // The log carries the requested value so a failed write can be traced, and callers
                // get false instead of an exception.
                false
            }
    }
}
