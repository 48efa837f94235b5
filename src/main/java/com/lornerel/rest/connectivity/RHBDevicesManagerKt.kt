@file:JvmName("RHBDevicesManagerKt")

package com.lornerel.rest.connectivity

import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.rest.connectivity.iot.IoTDeviceManager
import com.lornerel.rest.createScopeFor

/**
 * Based on a [HBDevicesManager], iterate over all known managers and close the associated scopes
 * recorded for each.
 * [excludedMacAddresses] determines which managers should be excluded from being shut down.
 */
fun HBDevicesManager.closeScopes(excludedMacAddresses: Collection<String> = listOf()) =
        this.forEach { (identifier, manager) ->
            if (manager !is IoTDeviceManager<*, *> || identifier in excludedMacAddresses) {
                // Non-IoT managers and excluded addresses are left open.
                return@forEach
            }

            // A device without an IoT device has no scope to close.
            manager.device.ioTDevice?.createScopeFor()?.closeScope()
        }
