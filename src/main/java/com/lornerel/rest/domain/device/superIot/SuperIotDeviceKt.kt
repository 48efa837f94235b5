/*
 * Adds a firmware-based feature check to nightlight state.
 */
@file:JvmName("SuperIotDeviceKt")

package com.lornerel.rest.domain.device.superIot

import com.lornerel.rest.domain.device.NightlightDevice
import org.apache.maven.artifact.versioning.ComparableVersion

/**
 * Uses ComparableVersion ordering, so 7.1.300 passes and 7.1.3 fails; a null state or firmware
 * gives false.
 */
fun NightlightDevice.State?.isToddlerLockSupported(): Boolean {
    val firmwareVersion = this?.firmware?.let { ComparableVersion(it) }
    return firmwareVersion?.let { it >= ComparableVersion("7.1.226") } ?: false
}
