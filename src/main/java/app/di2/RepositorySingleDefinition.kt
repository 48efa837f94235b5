package app.di2

import app.common.DefaultCoroutineScope
import logout.LogoutUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RepositorySingleDefinition : Function2<Scope, ParametersHolder, LogoutUseCase> {
    override fun invoke(p1: Scope, p2: ParametersHolder): LogoutUseCase {
        // stateEmitter is the app-wide DefaultCoroutineScope; every other argument must be
        // registered in this scope, or construction fails.
        return LogoutUseCase(
            inAppPaymentsManager = p1.get(),
            iotClient = p1.get(),
            configRepository = p1.get(),
            database = p1.get(),
            debugModeLogger = p1.get(),
            appScope = p1.get<DefaultCoroutineScope>(),
            analyticsManager = p1.get(),
            ioTDeviceFetcher = p1.get(),
            onboardingUseCase = p1.get(),
            deviceCommandStateDataStore = p1.get(),
            debugOptionsDataStore = p1.get()
        )
    }
}
