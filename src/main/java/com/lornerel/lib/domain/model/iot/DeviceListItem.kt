package com.lornerel.lib.domain.model.iot

/**
 * A device of the account's device list, with the name the list shows for it.
 */
data class DeviceListItem(
    val name: String,
    val device: IoTDevice,
)
