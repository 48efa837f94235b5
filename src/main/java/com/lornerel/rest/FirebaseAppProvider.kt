/*
 * Supplies the default FirebaseApp from FirebaseApp.getInstance, which throws unless Firebase was
 * initialized before this runs.
 */
package com.lornerel.rest

import com.google.firebase.FirebaseApp
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FirebaseAppProvider : (Scope, ParametersHolder) -> FirebaseApp {
    override fun invoke(scope: Scope, parameters: ParametersHolder): FirebaseApp {
        return FirebaseApp.getInstance()
    }
}
