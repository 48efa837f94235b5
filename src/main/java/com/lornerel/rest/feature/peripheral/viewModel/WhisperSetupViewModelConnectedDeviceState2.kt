/*
 * Pairs a device with a device list, with the device first.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.domain.model.iot.DeviceListItem

private fun connectedDeviceState2(
    device: IoTDevice,
    list: List<DeviceListItem>
) = device to list
