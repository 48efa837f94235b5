/*
 * Builds GetDefaultBedtimeZalteLio with only a content repository, resolved by type from the
 * scope. Definition parameters are ignored.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.obvalor.GetDefaultBedtimeZalteLio

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val GetDefaultBedtimeZalteLioDefinition: Scope.(ParametersHolder) -> GetDefaultBedtimeZalteLio = {
    GetDefaultBedtimeZalteLio(
        contentRepository = get()
    )
}
