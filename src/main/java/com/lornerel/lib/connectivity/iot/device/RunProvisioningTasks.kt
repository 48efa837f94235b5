package com.lornerel.lib.connectivity.iot.device

import app.tracking.PerformanceMetric
import app.util.kotlin.getOrThrow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/** Runs both provisioning steps concurrently and awaits their results. */
suspend fun CoroutineScope.runProvisioningTasks(
    manager: RHBSuperIotDeviceManager,
    isRegistration: Boolean,
    performanceMetric: PerformanceMetric,
): List<Any?> = listOf(
    async { manager.provisionInternal(isRegistration, performanceMetric).getOrThrow() },
    async { manager.updateShadowProperties(isRegistration, performanceMetric) },
).awaitAll()
