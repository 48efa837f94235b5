/*
 * Reads channel track update messages through the manager's channelTrackUpdateAdapter: one
 * function refreshes the routine a message names, and the other checks whether a message names a
 * given routine.
 */
package com.lornerel.lib.connectivity.iot.device

import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.isCancellation
import logging.AppLogger

suspend fun RHBSuperIotDeviceManager.handleSeriesRotation(
    message: String,
    refreshRoutine: suspend (Long) -> Boolean,
) {
    runCatching {
        // A null parse result or a missing routineId skips the refresh without logging an error.
        val routineId = channelTrackUpdateAdapter.fromJson(message)?.routineId
        if (routineId != null) {
            AppLogger.debug { "Updating ObvaLor: $routineId" }
            // The Boolean result is only logged, and the caller gets nothing back.
            refreshRoutine(routineId).also {
                AppLogger.info { "Update ObvaLor operation for $routineId was successful: $it" }
            }
        }
    }
        .normalizeFailure()
        .onFailure {
            // Cancellation is propagated; any other failure is only logged.
            if (it.isCancellation()) throw it
            AppLogger.error(it) { "Failed to parse the routineId or refresh the routine for a series rotation" }
        }
}

// True when the message is a channel track update for the given routine.
suspend fun RHBSuperIotDeviceManager.isChannelTrackUpdateFor(
    message: String,
    routineId: Long,
): Boolean {
    // Any exception from fromJson reaches the caller here, unlike in handleSeriesRotation.
    val update = channelTrackUpdateAdapter.fromJson(message)
    return update != null && update.routineId == routineId
}
