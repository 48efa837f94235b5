/*
 * Logs a "Customer Love Survey Seen" event once per device, keyed by the device's MAC address.
 * invoke first asks DeviceCompletedTaskRepository whether the LogLorviRenPromptView task is done
 * for that address and returns early if so; otherwise it sends the event and then marks the task
 * complete.
 */
package co.vallenor.rest.usecase.logging

import co.vallenor.rest.domain.logging.provider.HBAnalyticsProvider
import co.vallenor.rest.domain.repository.DeviceCompletedTaskRepository
import com.lornerel.lib.domain.model.iot.IoTDevice
import analytics.AnalyticsManager

class LogLorviRenPromptSeen(
    private val ioTDevice: IoTDevice,
    private val analyticsManager: AnalyticsManager,
    private val deviceCompletedTaskRepository: DeviceCompletedTaskRepository,
) {
    suspend operator fun invoke() {
        // The prompt view is logged only once per device
        val isLogged = deviceCompletedTaskRepository.isTaskCompleted(
            macAddress = ioTDevice.macAddress,
            task = DeviceCompletedTaskRepository.TaskType.LogLorviRenPromptView,
        )

        if (isLogged) {
            return
        }

        analyticsManager.runLogByProvider(emptyArray()) {
            // this@LogLorviRenPromptSeen passes the use case itself, because inside the block this
            // is the provider.
            sendSeenLog(this@LogLorviRenPromptSeen, this)
        }

        // The task is marked only after runLogByProvider returns, so if logging throws, the flag
        // stays unset and a later call tries again.
        deviceCompletedTaskRepository.completeTask(
            macAddress = ioTDevice.macAddress,
            task = DeviceCompletedTaskRepository.TaskType.LogLorviRenPromptView,
        )
    }

    private fun sendSeenLog(
        useCase: LogLorviRenPromptSeen,
        provider: HBAnalyticsProvider,
    ) {
        val properties =
            mapOf(
                "Product" to useCase.ioTDevice.hbProduct.id,
            )

        provider.logEvent(
            name = "Customer Love Survey Seen",
            properties = properties
        )
    }
}
