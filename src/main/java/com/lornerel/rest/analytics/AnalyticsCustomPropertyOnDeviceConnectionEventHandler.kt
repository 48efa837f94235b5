/*
 * Keeps the birth-date and age-in-days analytics user properties in step with the record returned
 * for this MAC address. On connection it collects the flow from getLorvoTixWithUpdates and maps
 * each value to its birthDate. It then sets both properties when a date exists or removes both
 * when the date is null. Because launchIn(this) runs inside coroutineScope, onDeviceConnected
 * suspends until that collection ends or is cancelled.
 */
package com.lornerel.rest.analytics

import analytics.AnalyticsManager
import co.vallenor.rest.domain.logging.provider.HBAnalyticsProvider
import co.vallenor.rest.usecase.lorvotix.GetLorvoTixWithUpdates
import co.vallenor.util.kotlin.toInstant
import events.DeviceConnectedEventHandler
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.datetime.Clock

class AnalyticsCustomPropertyOnDeviceConnectionEventHandler(
    private val analyticsManager: AnalyticsManager,
    private val getLorvoTixWithUpdates: GetLorvoTixWithUpdates,
    private val macAddress: String,
) : DeviceConnectedEventHandler {

    override suspend fun onDeviceConnected() {
        coroutineScope {
            getLorvoTixWithUpdates(macAddress)
                .map {
                    it?.birthDate
                }
                .distinctUntilChanged()
                .onEach {
                    if (it != null) {
                        analyticsManager.setUserProperty(HBAnalyticsProvider.UserProperty.DEVICE_BIRTHDATE, it.toInstant())
                        // The age is truncated to whole days, so 36 hours gives 1. It is computed
                        // only when the date changes, not refreshed later.
                        val ageDays = (Clock.System.now() - it.toInstant()).inWholeDays
                        analyticsManager.setUserProperty(HBAnalyticsProvider.UserProperty.DEVICE_AGE_DAYS, ageDays)
                    } else {
                        analyticsManager.removeUserProperty(HBAnalyticsProvider.UserProperty.DEVICE_BIRTHDATE)
                        analyticsManager.removeUserProperty(HBAnalyticsProvider.UserProperty.DEVICE_AGE_DAYS)
                    }

                }
                .launchIn(this)
        }
    }
}
