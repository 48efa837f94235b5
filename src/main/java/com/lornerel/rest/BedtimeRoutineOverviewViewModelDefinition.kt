/*
 * Builds a BedtimeRoutineOverviewViewModel from three inputs: the Android application, a
 * BedtimeRoutineOverviewParams supplied by the caller, and the ContentRepository from the scope.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.feature.quizV2.BedtimeRoutineOverviewParams
import com.lornerel.rest.feature.quizV2.viewModel.BedtimeRoutineOverviewViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BedtimeRoutineOverviewViewModelDefinition :
    Function2<Scope, ParametersHolder, BedtimeRoutineOverviewViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): BedtimeRoutineOverviewViewModel {
        // The params must be the first value passed at injection. elementAt fails when nothing was
        // passed at index 0, so a caller that omits the params cannot create this view model.
        val params: BedtimeRoutineOverviewParams = parameters.elementAt(0, BedtimeRoutineOverviewParams::class)
        return BedtimeRoutineOverviewViewModel(
            scope.androidApplication(),
            params,
            scope.get(ContentRepository::class)
        )
    }
}
