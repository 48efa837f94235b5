/*
 * Decides from a device's hardware version whether a subscription is required.
 */
package co.vallenor.rest.domain.model

import app.common.SemanticVersion
import app.routine4.IoTDevice

private val MIN_VERSION = SemanticVersion("5.128.128")

/**
 * True only when the major version equals 5 and minor and patch both exceed 128; "5.129.129" gives
 * true, "5.129.128" false.
 */
fun IoTDevice.requiresSubscription(): Boolean {
    val deviceVersion = SemanticVersion(hardwareVersion)
    return deviceVersion.major == MIN_VERSION.major &&
            deviceVersion.minor > MIN_VERSION.minor &&
            deviceVersion.patch > MIN_VERSION.patch
}
