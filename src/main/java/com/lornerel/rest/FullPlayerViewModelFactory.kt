/*
 * Builds a FullPlayerViewModel from dependencies looked up by type in a Koin scope and ignores the
 * call's parameters. Because the object implements Function2<Scope, ParametersHolder, T>, it has
 * the same type as a Koin definition lambda with a Scope receiver, so it can be passed wherever
 * such a definition is expected.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.usecase.LogAppControl
import com.lornerel.rest.domain.usecase.programs.GetProgramBedtimeFavoriteTextUseCase
import com.lornerel.rest.domain.usecase.programs.SaveAsObvaLorUseCase
import com.lornerel.rest.feature.remote.viewModel.FullPlayerViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FullPlayerViewModelFactory :
    Function2<Scope, ParametersHolder, FullPlayerViewModel> {
    /**
     * Each scope.get resolves by type alone, so Koin throws when the view model is created if any
     * of these types has no definition.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): FullPlayerViewModel =
        FullPlayerViewModel(
            scope.androidApplication(),
            scope.get<ConfigRepository>(),
            scope.get<HBIoTDevice>(),
            scope.get<IoTNightlightDeviceManager<*>>(),
            scope.get<RHBAnalyticsManager>(),
            scope.get<SaveAsObvaLorUseCase>(),
            scope.get<LogAppControl>(),
            scope.get<GetProgramBedtimeFavoriteTextUseCase>()
        )
}
