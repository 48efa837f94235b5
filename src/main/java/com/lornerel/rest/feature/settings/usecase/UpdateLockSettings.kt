/*
 * Sends one lock update command and maps the reply to a SettingResult, logging errors with the
 * requested flag and rethrowing cancellation.
 */
package com.lornerel.rest.feature.settings.usecase

import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import com.lornerel.rest.feature.settings.model.SettingResult
import command.UpdateLockCommand
import command.UpdateLockResponse
import logging.AppLogger
import app.routine4.CommandFlowSource

class UpdateLockSettings(private val commandSender: CommandFlowSource) {

    suspend operator fun invoke(enabled: Boolean?): SettingResult {
        return runCatching {
            // A reply that is not an UpdateLockResponse counts as unsuccessful, so it returns
            // Failure without being logged.
            commandSender.send(UpdateLockCommand(enabled))
                .let { (it as? UpdateLockResponse)?.isSuccessful ?: false }
                .let { if (it) SettingResult.Success else SettingResult.Failure }
        }
            .normalizeFailure()
            // Cancellation must propagate instead of being reported as a failed update
            .onFailure { if (it.isCancellation) throw it }
            .getOrElse { e ->
                AppLogger.error(e, properties = mapOf("enabled" to (enabled ?: "null"))) { "Unable to update lock settings" }
                // Thrown errors end here; a null enabled is logged as "null".
                SettingResult.Failure
            }
    }
}
