package com.lornerel.lib.connectivity.iot.device

import app.tracking.PerformanceMetric
import app.util.kotlin.OperationResult

// Returns the server-based provisioning result as is, so a failure reaches the summary.
internal suspend fun confirmProvisioningFirstPartRequest(
    manager: RHBSuperIotDeviceManager,
    dataVersionRequested: String?,
    parentPerformanceMetric: PerformanceMetric?,
): OperationResult<Unit> = manager.runServerBasedProvisioningInternal(dataVersionRequested, parentPerformanceMetric)
