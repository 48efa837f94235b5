/*
 * Creates the debug mode logger from three dependencies resolved from the scope and starts it
 * before handing it out.
 */
package app.di2

import analytics.bridge.DebugModeLogger
import app.di.AppSettings
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ConfiguredSingleDefinition : Function2<Scope, ParametersHolder, DebugModeLogger> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DebugModeLogger {
        val logger = DebugModeLogger(
            hatchAPI = scope.get(),
            memberDAO = scope.get(),
            preferences = scope.get()
        )
        // Starting it here means callers never receive a logger that has not been started; the
        // member ID is read from AppSettings once, when the logger is created.
        logger.start(applicationContext = scope.get(), memberId = scope.get<AppSettings>().memberId)
        return logger
    }
}
