package app.di4

import app.obvalor.UpdateWindDownChannelItem
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Three dependencies are resolved by inferred constructor type; parameters are discarded.
 */
internal val CapabilityFactory: Function2<Scope, ParametersHolder, UpdateWindDownChannelItem> = lambda@{ scope, _ ->
    UpdateWindDownChannelItem(
        scope.get(),
        scope.get(),
        scope.get(),
    )
}
