package com.lornerel.rest

import com.google.firebase.FirebaseApp
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FirebaseAppProvider : (Scope, DefinitionParameters) -> FirebaseApp {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FirebaseApp {
        // getInstance() returns the default app and throws if Firebase is uninitialised.
        return FirebaseApp.getInstance()
    }
}
