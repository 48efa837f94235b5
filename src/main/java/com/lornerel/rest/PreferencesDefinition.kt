/*
 * Resolves RHBPreferencesFactory from the scope and returns its instance property, so
 * RHBPreferences is obtained through that factory instead of being constructed here.
 */
package com.lornerel.rest

import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.storage.RHBPreferencesFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PreferencesDefinition : (Scope, ParametersHolder) -> RHBPreferences {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RHBPreferences {
        return (scope.get() as RHBPreferencesFactory).instance
    }
}
