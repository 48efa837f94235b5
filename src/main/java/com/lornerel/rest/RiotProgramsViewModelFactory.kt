/*
 * Builds a RiotProgramsViewModel from six dependencies resolved by type from the Koin scope, among
 * them an Amplify tracker and the nightlight device manager.
 */
package com.lornerel.rest

import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.usecase.LogAppControl
import com.lornerel.rest.domain.usecase.obvalor.GetAllScheduledRoutinesUseCase
import com.lornerel.rest.feature.remote.riot.viewModel.RiotProgramsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RiotProgramsViewModelFactory
    : Function2<Scope, ParametersHolder, RiotProgramsViewModel> {
    // The parameters are not used. Every argument comes from the scope, so a missing definition
    // for any of the six types makes Koin throw at creation.
    override fun invoke(scope: Scope, parameters: ParametersHolder): RiotProgramsViewModel {
        return RiotProgramsViewModel(
            scope.get<IoTDevice>(),
            scope.get<Amplify>(),
            scope.get<GetAllScheduledRoutinesUseCase>(),
            scope.get<IoTNightlightDeviceManager<*>>(),
            scope.get<ConfigRepository>(),
            scope.get<LogAppControl>()
        )
    }
}
