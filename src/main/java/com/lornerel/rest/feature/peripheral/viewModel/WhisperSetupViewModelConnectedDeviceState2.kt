package com.lornerel.rest.feature.peripheral.viewModel

import j5.IoTDevice
import j5.DeviceListItem

/**
 * Pairs the device with the list, with the device first.
 */
private fun connectedDeviceState2(
    device: IoTDevice,
    list: List<DeviceListItem>
) = device to list
