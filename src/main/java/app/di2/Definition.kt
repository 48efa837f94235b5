package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * A Koin definition written as an object: Koin takes it wherever it takes a definition lambda.
 */
typealias Definition<T> = (Scope, ParametersHolder) -> T
