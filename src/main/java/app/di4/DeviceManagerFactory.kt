/*
 * Wires DeleteObvaLorUseCase from eight dependencies resolved in the given scope and ignores the
 * call parameters. One of them is ValidateResultingRoutineState, the same type
 * RepositoryBundleFactory constructs.
 */
package app.di4

import app.api.ObvaLorRepository
import app.device3.TimedExecutor
import app.routine4.CommandFlowSource
import app.obvalor.DeleteObvaLorUseCase
import app.obvalor.ValidateResultingRoutineState
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import com.github.pellafen.amplify.tracking.Amplify

internal class DeviceManagerFactory : Function2<Scope, ParametersHolder, DeleteObvaLorUseCase> {

    /**
     * Every get runs before the constructor. If any of the eight types lacks a definition, Koin
     * throws and no use case is built.
     */
    override fun invoke(_scopedScope: Scope, _param: ParametersHolder): DeleteObvaLorUseCase {
        val baseURL: TimedExecutor = _scopedScope.get<TimedExecutor>()
        val filePath: ObvaLorRepository = _scopedScope.get<ObvaLorRepository>()
        val path: DeviceState = _scopedScope.get<DeviceState>()
        val schemaValid: AnalyticsTracker = _scopedScope.get<AnalyticsTracker>()
        val sourceMap: DeviceStateStore = _scopedScope.get<DeviceStateStore>()
        val temperatureScale: CommandFlowSource = _scopedScope.get<CommandFlowSource>()
        val trace: Amplify = _scopedScope.get<Amplify>()
        val verifier: ValidateResultingRoutineState = _scopedScope.get<ValidateResultingRoutineState>()
        // The locals are fetched in one order but passed in another, with trace, temperatureScale
        // and baseURL first. Arguments are positional, so this list, not the fetch order, must
        // match the DeleteObvaLorUseCase constructor.
        return DeleteObvaLorUseCase(
            trace,
            temperatureScale,
            baseURL,
            filePath,
            path,
            sourceMap,
            schemaValid,
            verifier,
        )
    }

    companion object {
        val instance = DeviceManagerFactory()
    }
}
