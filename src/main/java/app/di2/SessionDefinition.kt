/*
 * Supplies AppConfig as an AppConfigImpl built on the Android Application registered with Koin;
 * androidApplication() throws if no Android context was set at startup.
 */
package app.di2

import app.config.AppConfigImpl
import app.api.AppConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidApplication

internal object SessionDefinition : Definition<AppConfig> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AppConfig {
        return AppConfigImpl(applicationContext = scope.androidApplication())
    }
}
