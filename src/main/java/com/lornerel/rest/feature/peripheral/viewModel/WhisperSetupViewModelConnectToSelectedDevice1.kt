/*
 * Pairs a device with the offset elapsed since connecting began.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlin.Pair

private class ConnectToSelectedDevice1(
    private val startingConnectOffset: Int,
    private val device: IoTDevice
) {

    fun map(currentOffset: Int): Pair<Int, IoTDevice> {
        // A starting offset of 3 and a current offset of 10 give 7, and a current offset smaller
        // than the start gives a negative number.
        val connectOffset = currentOffset - startingConnectOffset

        return connectOffset to device
    }
}
