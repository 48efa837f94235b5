/*
 * Combines four collaborators into ValidateResultingRoutineState: GetAllScheduledRoutinesUseCase,
 * IsValidSchedule, IsUnderMaxAllowedSteps and CanRemoveFromTouchRing. Two of these are the types
 * that DeviceRepositoryFactory and StoreFactory construct.
 */
package app.di4

import app.obvalor.GetAllScheduledRoutinesUseCase
import app.obvalor.ValidateResultingRoutineState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import obvalor.validation.CanRemoveFromTouchRing
import obvalor.validation.IsUnderMaxAllowedSteps
import co.vallenor.rest.usecase.obvalor.validation.IsValidSchedule

internal class RepositoryBundleFactory : Function2<Scope, ParametersHolder, ValidateResultingRoutineState> {

    /**
     * The four gets are passed positionally and must line up with the
     * ValidateResultingRoutineState constructor. DeviceManagerFactory requests this same result
     * type.
     */
    override fun invoke(_singleScope: Scope, _param: ParametersHolder): ValidateResultingRoutineState =
        ValidateResultingRoutineState(
            _singleScope.get<GetAllScheduledRoutinesUseCase>(),
            _singleScope.get<IsValidSchedule>(),
            _singleScope.get<IsUnderMaxAllowedSteps>(),
            _singleScope.get<CanRemoveFromTouchRing>(),
        )

    companion object {
        val instance = RepositoryBundleFactory()
    }
}
