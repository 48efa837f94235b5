/*
 * Looks up the device scope for the fragment's MAC address each time it is invoked. Reading
 * macAddress throws if the fragment was built without that argument.
 */
package com.lornerel.rest.feature.settings

import android.content.ComponentCallbacks

import com.lornerel.lib.di.DeviceScope
import com.lornerel.lib.di.getIoTDeviceScope

import kotlin.jvm.functions.Function0

class DeviceScopeProvider(
    private val callbacks: ComponentCallbacks,
    private val fragment: CyvoBexClockSettingsFragment
) : Function0<DeviceScope> {
    override fun invoke(): DeviceScope {
        return callbacks.getIoTDeviceScope(fragment.macAddress)
    }
}
