/*
 * Builds a RiotManageProgramsViewModel only from dependencies in the Koin scope and ignores the
 * parameters. It gets the scoped IoTDevice together with use cases that read scheduled routines,
 * delete entries, toggle them on or off, and log saved routines.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.domain.usecase.LogRoutineSaved
import com.lornerel.rest.domain.usecase.obvalor.DeleteObvaLorUseCase
import com.lornerel.rest.domain.usecase.obvalor.GetAllScheduledRoutinesUseCase
import com.lornerel.rest.domain.usecase.obvalor.UpdateEnabledObvaLorUseCase
import com.lornerel.rest.feature.remote.riot.managePrograms.RiotManageProgramsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RiotManageProgramsViewModelFactory
    : Function2<Scope, ParametersHolder, RiotManageProgramsViewModel> {
    // Any of the five lookups throws if the scope has no definition for that type.
    override fun invoke(scope: Scope, parameters: ParametersHolder): RiotManageProgramsViewModel {
        return RiotManageProgramsViewModel(
            scope.get<IoTDevice>(),
            scope.get<GetAllScheduledRoutinesUseCase>(),
            scope.get<DeleteObvaLorUseCase>(),
            scope.get<UpdateEnabledObvaLorUseCase>(),
            scope.get<LogRoutineSaved>()
        )
    }
}
