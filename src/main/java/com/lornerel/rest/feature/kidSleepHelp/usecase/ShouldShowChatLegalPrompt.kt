/*
 * Decides whether to show the chat legal prompt by reading the stored seen flag once and inverting
 * it. If the read fails, it logs the error and defaults to showing the prompt.
 */
package com.lornerel.rest.feature.kidSleepHelp.usecase

import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.shouldRethrow
import kotlinx.coroutines.flow.first
import logging.AppLogger

internal class ShouldShowChatLegalPrompt(
    private val kidSleepHelpDataStore: KidSleepHelpDataStore,
) {
    suspend fun shouldShow(): Boolean {
        return runCatching {
            // first() takes only the current value; for example, nothing stored gives false, which
            // is negated to true.
            !kidSleepHelpDataStore.hasSeenChatLegalPrompt().first()
        }.normalizeFailure()
            // Failures that must not be swallowed are propagated
            .onFailure { if (it.shouldRethrow()) throw it }
            .getOrElse { error ->
                AppLogger.logError(error) { "Error getting has seen chat legal prompt" }
                // A failed read shows the prompt again rather than risk skipping it.
                true
            }
    }
}
