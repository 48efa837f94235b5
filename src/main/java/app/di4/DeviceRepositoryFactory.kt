/*
 * Builds GetAllScheduledRoutinesUseCase from the scope's ObvaLorRepository and DeviceState. This
 * is the type RepositoryBundleFactory requests when it assembles ValidateResultingRoutineState.
 */
package app.di4

import app.api.ObvaLorRepository
import app.obvalor.GetAllScheduledRoutinesUseCase
import co.vallenor.rest.domain.device.state.DeviceState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DeviceRepositoryFactory : Function2<Scope, ParametersHolder, GetAllScheduledRoutinesUseCase> {

    /**
     * The parameters are ignored, and both lookups happen again on every call.
     */
    override fun invoke(_scopedScope: Scope, _param: ParametersHolder): GetAllScheduledRoutinesUseCase =
        GetAllScheduledRoutinesUseCase(
            _scopedScope.get<ObvaLorRepository>(),
            _scopedScope.get<DeviceState>(),
        )

    companion object {
        val instance = DeviceRepositoryFactory()
    }
}
