/*
 * Fetches the migration status for the device's id.
 */
package com.lornerel.lib.connectivity.iot.device

import app.tracking.PerformanceMetric
import co.vallenor.util.extensions.logIfFailed

internal suspend fun confirmProvisioningSecondLaunch(
    manager: RHBSuperIotDeviceManager,
    deviceManager: RHBSuperIotDeviceManager,
    parentPerformanceMetric: PerformanceMetric?,
) {
    // Any failure is caught and handed to logIfFailed instead of being thrown, and the fetched
    // status is dropped.
    runCatching {
        manager.repository.fetchMigrationStatus(
            version = deviceManager.superDevice.id,
            parentPerformanceMetric = parentPerformanceMetric,
        )
    }.logIfFailed()
}
