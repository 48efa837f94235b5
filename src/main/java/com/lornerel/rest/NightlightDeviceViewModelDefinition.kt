/*
 * Builds a NightlightDeviceViewModel from a mix of caller-passed values and scope dependencies,
 * placed in constructor order.
 */
package com.lornerel.rest

import android.app.Application
import com.lornerel.lib.api.HatchAPI
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.rest.domain.repository.AlreViaRepository
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.feature.settings.viewModel.NightlightDeviceViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NightlightDeviceViewModelDefinition :
    Function2<Scope, ParametersHolder, NightlightDeviceViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): NightlightDeviceViewModel {
        // The first argument is the String passed at index 0, and the fourth also comes from the
        // parameters. The last is resolved from the scope, and the fourth and last take their
        // types from the constructor. Callers must pass the String first, because elementAt throws
        // when index 0 is missing.
        return NightlightDeviceViewModel(
            parameters.elementAt(0, String::class),
            scope.get<Application>(),
            scope.get<HBDevicesManager>(),
            parameters.get(),
            scope.get<HatchAPI>(),
            scope.get<NightlightRepository>(),
            scope.get<AlreViaRepository>(),
            scope.get()
        )
    }
}
