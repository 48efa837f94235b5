/*
 * Assembles the logout use case from eleven dependencies, each resolved by type from the Koin
 * scope; the caller's parameters are not read.
 */
package app.di2

import app.common.DefaultCoroutineScope
import logout.LogoutUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RepositorySingleDefinition : Function2<Scope, ParametersHolder, LogoutUseCase> {
    /**
     * The appScope lookup names its concrete DefaultCoroutineScope type, while the other ten
     * arguments take their types from the constructor's parameter declarations, so retyping a
     * parameter changes what gets looked up.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): LogoutUseCase {
        // stateEmitter is the app-wide DefaultCoroutineScope; every other argument must be
        // registered in this scope, or construction fails.
        return LogoutUseCase(
            inAppPaymentsManager = scope.get(),
            iotClient = scope.get(),
            configRepository = scope.get(),
            database = scope.get(),
            debugModeLogger = scope.get(),
            appScope = scope.get<DefaultCoroutineScope>(),
            analyticsManager = scope.get(),
            ioTDeviceFetcher = scope.get(),
            onboardingUseCase = scope.get(),
            deviceCommandStateDataStore = scope.get(),
            debugOptionsDataStore = scope.get()
        )
    }
}
