/*
 * Builds an IoTDeviceScope from an IoTDevice, either directly or from a Bundle's Parcelable entry.
 */
@file:JvmName("IoTDeviceScopeKt")

package com.lornerel.rest

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.lornerel.lib.domain.model.iot.IoTDevice

fun Bundle?.ioTDeviceScope(bundlePropertyName: String): IoTDeviceScope {
  return this?.getParcelable<IoTDevice>(bundlePropertyName)?.createScopeFor()
    ?: throw IllegalArgumentException("IOT Device argument required in \"$bundlePropertyName\"")
}

fun IoTDevice.createScopeFor(): IoTDeviceScope {
  return IoTDeviceScope(this)
}

/**
 * Lazy, so arguments are read on first access; null arguments or a missing device throw
 * IllegalArgumentException.
 */
fun Fragment.requireArgIotDeviceScope(bundlePropertyName: String): Lazy<IoTDeviceScope> {
  return lazy {
    arguments?.ioTDeviceScope(bundlePropertyName) ?: throw IllegalArgumentException("Arguments required")
  }
}
