/*
 * Returns the instance from Amplify.getSharedInstance to Koin; the scope and the definition
 * parameters go unused.
 */
package com.lornerel.rest

import com.github.pellafen.amplify.tracking.Amplify
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AmplifyProvider : (Scope, ParametersHolder) -> Amplify {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Amplify {
        return Amplify.getSharedInstance()
    }
}
