/*
 * Builds a PaywallCopyResolver for Koin from the Android Application and the AppPreferences held
 * in the scope, and does not read the call parameters.
 */
package app.di2

import android.app.Application
import app.api.AppPreferences
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall.PaywallCopyResolver

internal object AuthenticatorDefinition : Function2<Scope, ParametersHolder, PaywallCopyResolver> {
    override fun invoke(scope: Scope, params: ParametersHolder): PaywallCopyResolver {
        val application: Application = scope.androidApplication()
        // The declared variable type lets scope.get() resolve AppPreferences without an explicit
        // type argument.
        val appPreferences: AppPreferences = scope.get()
        return PaywallCopyResolver(application, appPreferences)
    }
}
