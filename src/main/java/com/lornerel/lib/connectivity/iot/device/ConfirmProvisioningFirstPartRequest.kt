package com.lornerel.lib.connectivity.iot.device

import app.tracking.PerformanceMetric
import app.util.kotlin.OperationResult

// Keeps only a successful result; a failed one becomes null.
internal suspend fun confirmProvisioningFirstPartRequest(
    manager: RHBSuperIotDeviceManager,
    dataVersionRequested: String?,
    parentPerformanceMetric: PerformanceMetric?,
): OperationResult<Unit>? = manager.runServerBasedProvisioningInternal(dataVersionRequested, parentPerformanceMetric)
    .takeIf { it.isSuccess }
