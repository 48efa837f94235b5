package com.lornerel.rest

import com.lornerel.rest.domain.usecase.restore.FetchContentItem
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The one constructor argument is inferred by type and looked up in the scope.
 */
internal object FetchContentItemDefinition : Function2<Scope, DefinitionParameters, FetchContentItem> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): FetchContentItem = FetchContentItem(scope.get())

}
