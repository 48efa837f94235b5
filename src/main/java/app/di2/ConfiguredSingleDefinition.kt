package app.di2

import analytics.bridge.DebugModeLogger
import app.di.AppSettings
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ConfiguredSingleDefinition : Function2<Scope, ParametersHolder, DebugModeLogger> {
    override fun invoke(p1: Scope, p2: ParametersHolder): DebugModeLogger {
        val logger = DebugModeLogger(
            hatchAPI = p1.get(),
            memberDAO = p1.get(),
            preferences = p1.get()
        )
        // Started before it is returned, so it is handed out already running with the member id
        // from AppSettings.
        logger.start(applicationContext = p1.get(), memberId = p1.get<AppSettings>().memberId)
        return logger
    }
}
