/*
 * Names performance metrics for device operations, each constant carrying its own string
 * identifier.
 */
package com.lornerel.lib.analytics.performance

import app.tracking.PerformanceMetric

/**
 * The overridden value, not the constant's name, is what PerformanceMetric.MetricName exposes as
 * the metric name.
 */
enum class HatchBrainPerformanceMetrics(override val value: String) : PerformanceMetric.MetricName {
    ReadDeviceState("hatch-brain-read-device-state"),
    SubscribeToTopic("hatch-brain-subscribe-to-topic"),
    Provisioning("hatch-brain-provisioning"),
    ProvisionRoutines("hatch-brain-provision-routines"),
    ProvisionShadow("hatch-brain-provision-shadow"),
    BLEJsonWrite("hatch-brain-ble-json-write")
}
