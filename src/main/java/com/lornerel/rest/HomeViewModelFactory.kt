/*
 * Creates the HomeViewModel from three scope dependencies: the device manager, the nightlight
 * repository and the auto-connect helper. Call parameters are not used.
 */
package com.lornerel.rest

import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.feature.autoConnect.AutoConnectHelper
import com.lornerel.rest.feature.home.viewModel.HomeViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HomeViewModelFactory :
    Function2<Scope, ParametersHolder, HomeViewModel> {
    /**
     * Each get runs when the view model is built, so all three types must already be registered in
     * the scope at that point.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): HomeViewModel = HomeViewModel(
        devicesManager = scope.get<HBDevicesManager>(),
        nightlightRepository = scope.get<NightlightRepository>(),
        autoConnectHelper = scope.get<AutoConnectHelper>()
    )
}
