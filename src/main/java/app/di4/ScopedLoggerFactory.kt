/*
 * Koin definition that wraps the scope's AppPreferences in a new PreferencesHolder each time this
 * function runs.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.api.AppPreferences
import app.preferences.PreferencesHolder

internal object ScopedLoggerFactory : (Scope, ParametersHolder) -> PreferencesHolder {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PreferencesHolder {
        return PreferencesHolder(scope.get<AppPreferences>())
    }
}
