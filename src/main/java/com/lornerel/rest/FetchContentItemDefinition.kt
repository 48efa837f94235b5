/*
 * Koin definition that builds a FetchContentItem from one dependency taken from the scope.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.restore.FetchContentItem
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FetchContentItemDefinition : Function2<Scope, ParametersHolder, FetchContentItem> {
    /**
     * The parameters are unused, and the single constructor argument comes from scope.get() by its
     * inferred type.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): FetchContentItem = FetchContentItem(scope.get())

}
