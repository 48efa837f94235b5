/*
 * Exposes the default FirebaseApp to Koin; getInstance throws if Firebase has not been initialized
 * before this runs.
 */
package app.di2

import com.google.firebase.FirebaseApp
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FirebaseAppSingleDefinition : Function2<Scope, ParametersHolder, FirebaseApp> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): FirebaseApp {
        return FirebaseApp.getInstance()
    }
}
