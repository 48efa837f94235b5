/*
 * Turns a device list into a pending view state of selectable options and emits it to the
 * collector. Each option shows the product's icon and the item's name. An option is enabled only
 * while connected is true, and clicking it runs a disconnect callback bound to that item's device.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.base.media.imageForProduct
import com.lornerel.rest.feature.peripheral.viewModel.WhisperSetupViewModel.ViewState
import com.lornerel.lib.domain.model.iot.DeviceListItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

private suspend fun connectedDeviceStateMapper(
    collector: FlowCollector<ViewState>,
    devices: List<DeviceListItem>,
    model: WhisperSetupViewModel,
    connectionLost: MutableStateFlow<Boolean>,
    connected: Any?
) {
    // This throws ClassCastException if connected is not a Boolean, and that includes null.
    val connected = connected as Boolean
    val state = ViewState.Pending(
        devices.map { (name, device) ->
            ViewState.Pending.Option(
                icon = IconResource.fromProduct(imageForProduct(device.hbProduct)),
                name = StringSource.of(name),
                enabled = connected,
                onClick = DisconnectCallback(model, device, connectionLost)
            )
        }
    )
    collector.emit(state)
}
