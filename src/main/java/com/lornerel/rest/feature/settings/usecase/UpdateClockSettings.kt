/*
 * Sends one clock update command and reduces the reply to a SettingResult. Errors are logged with
 * the requested values and returned as Failure, while cancellation is rethrown so the caller's
 * coroutine still stops.
 */
package com.lornerel.rest.feature.settings.usecase

import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import com.lornerel.rest.feature.settings.model.SettingResult
import command.UpdateClockCommand
import command.UpdateClockResponse
import logging.AppLogger
import app.routine4.CommandFlowSource

class UpdateClockSettings(private val commandSender: CommandFlowSource) {

    suspend operator fun invoke(enabled: Boolean? = null, twentyFourHour: Boolean? = null, brightness: Float? = null): SettingResult {
        return runCatching {
            // Success needs an UpdateClockResponse with isSuccessful set; any other reply type
            // yields Failure without a log entry.
            commandSender.send(UpdateClockCommand(enabled, twentyFourHour, brightness))
                .let { if (it is UpdateClockResponse && it.isSuccessful) SettingResult.Success else SettingResult.Failure }
        }
            .normalizeFailure()
            // Cancellation must propagate instead of being reported as a failed update
            .onFailure { if (it.isCancellation) throw it }
            .getOrElse { e ->
                mapOf(
                    "enabled" to (enabled ?: "null"),
                    "twentyFourHour" to (twentyFourHour ?: "null"),
                    "brightness" to (brightness ?: "null")
                ).let { AppLogger.error(e, properties = it) { "Unable to update clock settings" } }
                // Reached only for non-cancellation errors; null arguments appear as "null" in the
                // logged properties.
                SettingResult.Failure
            }
    }
}
