/*
 * Creates an UpdateEnabledObvaLorUseCase for Koin by resolving seven dependencies from the scope
 * and handing them to the constructor in its own parameter order. The ParametersHolder is never
 * read.
 */
package app.di4

import com.github.pellafen.amplify.tracking.Amplify
import app.api.ObvaLorRepository
import app.device3.TimedExecutor
import app.routine4.CommandFlowSource
import app.obvalor.UpdateEnabledObvaLorUseCase
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedDefinition10 : Function2<Scope, ParametersHolder, UpdateEnabledObvaLorUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): UpdateEnabledObvaLorUseCase {
        // dependencies are resolved in this order, then passed in constructor order
        val obvaLorRepository: ObvaLorRepository = scope.get()
        // Each scope.get() picks its definition from the declared local type, so changing an
        // annotation changes what gets resolved. A missing definition makes Koin throw before the
        // use case exists.
        val commandFlowSource: CommandFlowSource = scope.get()
        val deviceState: DeviceState = scope.get()
        val analyticsTracker: AnalyticsTracker = scope.get()
        val deviceStateStore: DeviceStateStore = scope.get()
        val timedExecutor: TimedExecutor = scope.get()
        val amplifyClient: Amplify = scope.get()
        // The arguments are positional, so this list, not the lookup order above, must follow the
        // constructor's parameter order.
        return UpdateEnabledObvaLorUseCase(
            amplifyClient,
            timedExecutor,
            commandFlowSource,
            obvaLorRepository,
            deviceState,
            deviceStateStore,
            analyticsTracker
        )
    }
}
