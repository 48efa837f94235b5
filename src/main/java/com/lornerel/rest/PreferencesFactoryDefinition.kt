/*
 * Creates the RHBPreferencesFactory that PreferencesDefinition unwraps, giving it the Android
 * Context registered with Koin and the Moshi instance resolved from the same scope.
 */
package com.lornerel.rest

import com.lornerel.rest.storage.RHBPreferencesFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PreferencesFactoryDefinition : (Scope, ParametersHolder) -> RHBPreferencesFactory {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RHBPreferencesFactory {
        return RHBPreferencesFactory(
                context = scope.androidContext(),
                moshi = scope.get())
    }
}
