package com.lornerel.lib.di

import com.lornerel.rest.IoTDeviceScope

/** The Koin scope of one IoT device, keyed by its MAC address. */
typealias DeviceScope = IoTDeviceScope
