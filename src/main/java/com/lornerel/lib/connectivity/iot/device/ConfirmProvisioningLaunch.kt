/*
 * Starts confirmation follow-ups as child jobs of the caller's scope. The function awaits neither
 * job, so it returns at once, and the caller's scope owns their completion and cancellation.
 */
package com.lornerel.lib.connectivity.iot.device

import co.vallenor.rest.domain.ProductSupport
import app.tracking.PerformanceMetric
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.confirmProvisioningLaunch(
    deviceManager: RHBSuperIotDeviceManager,
    manager: RHBSuperIotDeviceManager,
    parentPerformanceMetric: PerformanceMetric?,
) {
    // Tracking starts whatever the product.
    launch { manager.trackConfirmation(parentPerformanceMetric) }

    // The second request only runs for supported products.
    if (ProductSupport.isSupported(deviceManager.superDevice.device)) {
        // Runs alongside the tracking job.
        launch {
            confirmProvisioningSecondLaunch(
                manager = manager,
                deviceManager = deviceManager,
                parentPerformanceMetric = parentPerformanceMetric,
            )
        }
    }
}
