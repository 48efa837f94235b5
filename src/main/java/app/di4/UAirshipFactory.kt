/*
 * Returns the shared UAirship instance and ignores both the scope and any passed parameters.
 */
package app.di4

import com.urbanairship.UAirship
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val UAirshipFactory: Function2<Scope, ParametersHolder, UAirship> = lambda@{ scope, _ ->
    UAirship.shared()
}
