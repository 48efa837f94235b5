/*
 * Handles a failed MQTT connection attempt: on the first failure it logs an error and records a
 * warning analytics event under Registration, then raises the shared counter so later failures are
 * ignored.
 */
package app.deviceregistration

import app.di2.IoTDeviceScope
import app.iot.AnalyticsFlowLogger
import app.logging.LoggerHolder as DeviceRegistrationLogger
import app.tracking.AnalyticsEvent
import kotlin.jvm.internal.Ref
import org.koin.core.component.get

internal class MqttRetryHandler(
    private val retryCount: Ref.IntRef,
    private val deviceScope: IoTDeviceScope
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // Only the first failure is reported.
        if (retryCount.element == 0) {
            // The logger gets the lambda itself, while the analytics event below gets the invoked
            // string.
            DeviceRegistrationLogger.logError(message = MqttRetryMessage)
            deviceScope.get<AnalyticsFlowLogger>().logMessage(
                category = AnalyticsEvent.EventCategory.Registration,
                message = MqttRetryMessage(),
                level = AnalyticsEvent.EventLevel.WARNING
            )
            // Raised only inside the branch, so this handler moves the count from 0 to 1 once.
            retryCount.element++
        }
    }
}
