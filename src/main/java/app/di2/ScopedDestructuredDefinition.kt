/*
 * Builds ReplaceRoutinePickerViewModel from one positional caller parameter and two unqualified
 * scope lookups.
 */
package app.di2

import co.vallenor.rest.domain.device.state.DeviceState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.riot.viewmodel.ReplaceRoutinePickerViewModel
import app.routine.RoutineKind
import app.obvalor.RoutinesByType

internal object ScopedDestructuredDefinition : Function2<Scope, ParametersHolder, ReplaceRoutinePickerViewModel> {
    /**
     * routineType must be the first value the caller passes, as in parametersOf(kind). With no
     * parameters, elementAt throws, and a value at index 0 that is not a RoutineKind fails the
     * cast.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ReplaceRoutinePickerViewModel =
            ReplaceRoutinePickerViewModel(
                    routineType = params.elementAt(0, RoutineKind::class) as RoutineKind,
                    replaceRoutineUseCase = scope.get(RoutinesByType::class, null, null) as RoutinesByType,
                    deviceStateEmitter = scope.get(DeviceState::class, null, null) as DeviceState
            )
}
