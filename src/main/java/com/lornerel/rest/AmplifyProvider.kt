package com.lornerel.rest

import com.github.pellafen.amplify.tracking.Amplify
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AmplifyProvider : (Scope, DefinitionParameters) -> Amplify {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Amplify {
        // Hands out the library's shared instance instead of creating a new one.
        return Amplify.getSharedInstance()
    }
}
