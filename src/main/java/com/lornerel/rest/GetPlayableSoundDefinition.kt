/*
 * Koin definition that builds GetPlayableSound with its one content repository dependency taken
 * from the scope.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.model.data.GetPlayableSound
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetPlayableSoundDefinition: Function2<Scope, ParametersHolder, GetPlayableSound> {
    /**
     * The parameters are ignored, and Koin resolves contentRepository by the parameter's declared
     * type.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetPlayableSound =
        GetPlayableSound(
            contentRepository = scope.get()
        )
}
