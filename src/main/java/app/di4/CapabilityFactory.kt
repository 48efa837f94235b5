/*
 * Builds an UpdateCurrentWindDownChannelItem from three scope lookups. Each untyped get infers its
 * type from the matching constructor parameter, so argument position decides what is fetched.
 */
package app.di4

import app.obvalor.UpdateCurrentWindDownChannelItem
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val CapabilityFactory: Function2<Scope, ParametersHolder, UpdateCurrentWindDownChannelItem> = lambda@{ scope, _ ->
    UpdateCurrentWindDownChannelItem(
        scope.get(),
        scope.get(),
        scope.get(),
    )
}
