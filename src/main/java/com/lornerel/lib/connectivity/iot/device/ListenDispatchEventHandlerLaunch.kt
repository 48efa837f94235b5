/*
 * Calls one handler's onDeviceConnected so that ordinary failures are logged with the device id
 * rather than thrown. A cancellation is rethrown so that the enclosing coroutine stops as usual.
 */
package com.lornerel.lib.connectivity.iot.device

import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.logIfFailed
import l5.DeviceConnectedEventHandler
import logging.AppLogger

internal suspend fun listenDispatchEventHandlerLaunch(
    eventHandler: DeviceConnectedEventHandler,
    manager: RHBSuperIotDeviceManager,
) {
    // runCatching also catches CancellationException, so the check below is needed; without it,
    // cancellation would be logged as an error and swallowed.
    runCatching {
        eventHandler.onDeviceConnected()
    }.logIfFailed().exceptionOrNull()?.also { throwable ->
        // Cancellation is passed on instead of being logged.
        if (throwable.isCancellation) {
            throw throwable
        }
        // The entry carries the device id under the key "device".
        AppLogger.logError(
            throwable = throwable,
            correlateCancellations = true,
            properties = mapOf(
                "device" to manager.superDevice.id,
            ),
        ) { "Error while dispatching onDeviceConnected event" }
    }
}
