/*
 * Creates a MessagesViewModel by looking up the device for the passed MAC address in
 * HBDevicesManager to get that device's product.
 */
package com.lornerel.rest

import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.rest.feature.remote.restore.viewModel.MessagesViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MessagesViewModelDefinition: Definition<MessagesViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): MessagesViewModel {
        val (macAddress: String) = params
        // The product is null if the manager has no entry for the address or the entry has no
        // device, and the view model then receives null.
        val product = scope.get<HBDevicesManager>().get(macAddress)?.device?.product

        return MessagesViewModel(
            scope.get(),
            scope.get(),
            product)
    }
}
