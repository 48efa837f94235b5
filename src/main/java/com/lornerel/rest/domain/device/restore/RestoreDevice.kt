package com.lornerel.rest.domain.device.restore

import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.repository.ConfigRepository

import org.apache.maven.artifact.versioning.ComparableVersion

// firmware version starting from which sunrise alarm duration configurable
fun NightlightDevice.State?.isSunriseAlarmDurationSupported() = this?.firmware
        ?.let(::ComparableVersion)
        ?.let { it >= RestoreDevice.FW_5_0_972 }
        ?: false

/**
 * False for any product but RESTORE, when the remote flag is off, or when the state or its
 * firmware is null; otherwise firmware must reach RestoreDevice.FW_5_1_40.
 */
fun NightlightDevice.State?.isHeadphonesSupported(remoteConfig: ConfigRepository): Boolean {
    val compatibleFirmware = this?.firmware?.let(::ComparableVersion)
    return this?.product == HBProduct.RESTORE && remoteConfig.btHeadphonesEnabled
            && compatibleFirmware != null && compatibleFirmware >= RestoreDevice.FW_5_1_40
}
