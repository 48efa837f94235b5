/*
 * Builds a DiscoveryViewModel only from dependencies already registered in the Koin scope, and
 * reads nothing from the call-time parameters.
 */
package com.lornerel.rest

import com.lornerel.lib.api.HatchAPI
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.rest.analytics.RegistrationTracing
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.feature.deviceRegistration.viewModel.DiscoveryViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DiscoveryViewModelFactory : Function2<Scope, ParametersHolder, DiscoveryViewModel> {
    /**
     * The four dependencies are passed by position, so their order here must match the
     * DiscoveryViewModel constructor.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): DiscoveryViewModel = DiscoveryViewModel(
        scope.get<HatchAPI>(),
        scope.get<HBDevicesManager>(),
        scope.get<ConfigRepository>(),
        scope.get<RegistrationTracing>()
    )
}
