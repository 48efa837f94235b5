package co.vallenor.rest.usecase.connectivity

import co.vallenor.rest.domain.device.connectivity.IoTDeviceManager
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrapResult
import iot.SwapRoutinesTopicSubscriber
import logging.Logger2

/**
 * Subscribes the device manager to its swap routines topic; every event refreshes all scheduled
 * routines.
 *
 * Best-effort: any failure is logged and swallowed, only a cancellation is re-thrown.
 */
internal suspend fun ConnectToIoTDeviceUseCase.subscribeToSwapRoutinesTopic(
    deviceManager: IoTDeviceManager<*, *>,
) =
    runCatching {
            (deviceManager as SwapRoutinesTopicSubscriber).subscribeSwapRoutinesTopic {
                // Every event triggers a full refresh of all scheduled routines.
                scheduledRoutinesRepository.refreshAll(performanceMetric)
            }
        }
        .unwrapResult()
        .onFailure {
            // Cancellation is re-thrown so the coroutine stops; other failures are logged,
            // including a manager that is not a SwapRoutinesTopicSubscriber.
            if (it.isCancellation) {
                throw it
            }
            Logger2.logError(it) { "failed to subscribe to swap routines topic" }
        }
