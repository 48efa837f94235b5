/*
 * Logs a survey-seen analytics event at most once per device. It uses a stored completed-task
 * record, keyed by the device's MAC address and the LogLorviRenPromptView task type, to skip
 * repeats.
 */
package app.analytics

import app.api.DeviceTaskRepository
import app.api.DeviceTaskRepository.TaskType
import app.routine4.IoTDevice
import app.tracking.AnalyticsTracker

class LorviRenPromptSeenLogger(
    private val ioTDevice: IoTDevice,
    private val analyticsManager: AnalyticsTracker,
    private val deviceCompletedTaskRepository: DeviceTaskRepository
) {
    // Logs the event only once per device, then records the task as completed
    suspend fun log() {
        if (!deviceCompletedTaskRepository.isTaskCompleted(
                macAddress = ioTDevice.macAddress,
                task = TaskType.LogLorviRenPromptView
            )
        ) {
            // The Product entry is null when the device has no product, because the id is read
            // through a safe call.
            analyticsManager.runLogByProvider {
                logEvent(
                    "Customer Love Survey Seen",
                    mapOf(
                        "Product" to ioTDevice.product?.id,
                    )
                )
            }
            // The task is marked only after logging is requested, so a later call for this device
            // skips the event.
            deviceCompletedTaskRepository.markTaskCompleted(ioTDevice.macAddress, TaskType.LogLorviRenPromptView)
        }
    }
}
