/*
 * Adds a nullable-receiver extension that reports lucky support only when the state's firmware
 * string parses as a version at least FW_3_0_841.
 */
@file:JvmName("RestPlusV1DeviceKt")

package com.lornerel.rest.domain.device.cyvoBex

import com.lornerel.rest.domain.device.NightlightDevice

import org.apache.maven.artifact.versioning.ComparableVersion

val NightlightDevice.State?.isLuckySupported: Boolean
    get() {
        val version = this?.firmware?.let { ComparableVersion(it) }
        return version != null && version >= CyvoBexV1Device.FW_3_0_841
    }
