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
            subscriptionRepository = p1.get(),
            purchasesClientResolver = p1.get(),
            prefs = p1.get(),
            db = p1.get(),
            debugLogger = p1.get(),
            stateEmitter = p1.get<DefaultCoroutineScope>(),
            analytics = p1.get(),
            iotDeviceRepository = p1.get(),
            bedtimeScoreUseCase = p1.get(),
            commandStateStore = p1.get(),
            debugPrefs = p1.get()
        )
    }
}
