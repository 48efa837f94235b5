/*
 * Callback that, when invoked, writes its captured device into the view model's selectedDevice
 * value.
 */
package com.lornerel.rest.base.deeplink

import app.routine4.IoTDevice

internal class SetValueAction(private val viewModel: DeepLinkingViewModel, private val device: IoTDevice) : () -> Unit {
    override fun invoke()  {
        viewModel.selectedDevice.value = device
    }
}
