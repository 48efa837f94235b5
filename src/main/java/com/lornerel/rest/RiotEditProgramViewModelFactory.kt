/*
 * Builds a RiotEditProgramViewModel from three positional caller parameters, a SavedStateHandle
 * found among the parameters, and use cases resolved from the Koin scope.
 */
package com.lornerel.rest

import androidx.lifecycle.SavedStateHandle
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.rest.domain.usecase.LogRoutineSaved
import com.lornerel.rest.domain.usecase.programs.GetProgramBedtimeFavoriteTextUseCase
import com.lornerel.rest.domain.usecase.obvalor.CreateOrReplaceObvaLor
import com.lornerel.rest.domain.usecase.obvalor.GetObvaLor
import com.lornerel.rest.feature.remote.riot.editProgram.RiotEditProgramViewModel
import com.lornerel.rest.feature.routine.usecase.CreateDefaultRoutineUseCase
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RiotEditProgramViewModelFactory :
    Function2<Scope, ParametersHolder, RiotEditProgramViewModel> {
    /**
     * The first three parameters are read by index, with their types inferred from the
     * constructor, so callers must pass them in that order. get<SavedStateHandle>() instead
     * searches the parameters by type. The untyped scope.get() infers its type from the matching
     * constructor parameter.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): RiotEditProgramViewModel =
        RiotEditProgramViewModel(
            (scope.androidApplication()),
            parameters.get(0),
            parameters.get(1),
            parameters.get(2),
            parameters.get<SavedStateHandle>(),
            scope.get(),
            scope.get<GetObvaLor>(),
            scope.get<CreateOrReplaceObvaLor>(),
            scope.get<CreateDefaultRoutineUseCase>(),
            scope.get<LogRoutineSaved>(),
            scope.get<GetProgramBedtimeFavoriteTextUseCase>()
        )
}
