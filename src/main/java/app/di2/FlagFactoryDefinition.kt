package app.di2

import app.api.AppPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FlagFactoryDefinition : Function2<Scope, ParametersHolder, Boolean> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Boolean {
        // Returns the remote AWS log level override flag as read when this definition runs.
        return scope.get<AppPreferences>().isOverrideAwsLogLevel
    }
}
