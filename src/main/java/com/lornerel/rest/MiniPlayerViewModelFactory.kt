/*
 * Builds a MiniPlayerViewModel from three dependencies looked up by type in the Koin scope and
 * ignores the call's parameters.
 */
package com.lornerel.rest

import android.app.Application
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.usecase.LogAppControl
import com.lornerel.rest.feature.remote.viewModel.MiniPlayerViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MiniPlayerViewModelFactory :
    Function2<Scope, ParametersHolder, MiniPlayerViewModel> {
    /**
     * Application comes from a plain get rather than androidApplication, so it resolves whatever
     * Application definition the scope can see.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): MiniPlayerViewModel =
        MiniPlayerViewModel(
            scope.get<Application>(),
            scope.get<IoTNightlightDeviceManager<*>>(),
            scope.get<LogAppControl>()
        )
}
