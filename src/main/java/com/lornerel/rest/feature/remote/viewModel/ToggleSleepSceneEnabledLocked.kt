/*
 * Flips the sleep-scene setting under the device manager's mutex and logs the change first.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.connectivity.iot.IoTDeviceManager

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.withLock

internal suspend fun toggleSleepSceneEnabledLocked(
    /**
     * To ensure only one operation occurs at one time
     */
    manager: IoTDeviceManager,
    model: FullPlayerViewModel,
) = manager.mutex.withLock {
    // Reading inside the lock makes two quick toggles run one after the other, so the second sees
    // the first's result.
    val sleepSceneEnabled: Boolean = model.sleepSceneEnabledFlow.first()
    val action: RHBAnalyticsManager.ToggleAction =
        if (sleepSceneEnabled) RHBAnalyticsManager.ToggleAction.OFF else RHBAnalyticsManager.ToggleAction.ON
    model.analyticsManager.logPlayNextToggle(
        model.iotDevice.product,
        action,
        RHBAnalyticsManager.PageType.PLAYER,
    )
    model.sleepSceneDeviceManager.setSleepSceneEnabled(!sleepSceneEnabled)
}
