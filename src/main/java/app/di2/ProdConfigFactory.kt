package app.di2

import co.vallenor.rest.domain.model.Environment
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The input is fixed, the literal "prod" with Environment.QA, so every call reads the same
 * values.
 */
internal val ProdConfigFactory: (Scope, ParametersHolder) -> Environment = { _, _ ->
    Environment.fromCode("prod", Environment.QA)
}
