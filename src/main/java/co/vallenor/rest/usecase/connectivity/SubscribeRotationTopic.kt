package co.vallenor.rest.usecase.connectivity

import co.vallenor.rest.domain.device.connectivity.IoTDeviceManager
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrapResult
import iot.RotationTopicSubscriber
import logging.Logger2

/**
 * Subscribes the device manager to its rotation topic and forwards updates to the scheduled
 * routines repository.
 *
 * Best-effort: any failure is logged and swallowed, only a cancellation is re-thrown.
 */
internal suspend fun ConnectToIoTDeviceUseCase.subscribeToRotationTopic(
    deviceManager: IoTDeviceManager<*, *>,
) =
    runCatching {
            (deviceManager as RotationTopicSubscriber).subscribeRotationTopic(
                scheduledRoutinesRepository::onRotationUpdate
            )
        }
        .unwrapResult()
        .onFailure {
            // Cancellation must propagate so the calling coroutine stops, rather than being logged
            // as an error.
            if (it.isCancellation) {
                throw it
            }
            // Other failures are only logged, including a manager that is not a
            // RotationTopicSubscriber.
            Logger2.logError(it) { "failed to subscribe to rotation topic" }
        }
