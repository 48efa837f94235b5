/*
 * Builds a BedtimeRoutinesViewModel without reading any definition parameters. The Application and
 * its three other dependencies are all resolved from the calling scope.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.remote.adult.viewModel.BedtimeRoutinesViewModel

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val BedtimeRoutinesViewModelDefinition: Scope.(ParametersHolder) -> BedtimeRoutinesViewModel = {

    BedtimeRoutinesViewModel(
        application = androidApplication(),
        analyticsManager = get(),
        transportControlsUseCase = get(),
        getAllScheduledRoutines = get()
    )
}
