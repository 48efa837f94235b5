/*
 * Builds a PlayColor from six collaborators, each resolved from the scope by the type of its
 * constructor parameter, so every argument comes from the scope.
 */
package app.di4

import app.content.playback.PlayColor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Scoped definition that builds a [PlayColor] from the scope's dependencies.
 */
internal object ScopedDeviceStateHolderDefinition : 
    Function2<Scope, ParametersHolder, PlayColor> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PlayColor {
        // Resolution fails if any of these six types has no reachable definition.
        return PlayColor(
            superContentRepository = scope.get(),
            product = scope.get(),
            deviceStateEmitter = scope.get(),
            commandSender = scope.get(),
            connectionScope = scope.get(),
            withLockByConnectionScope = scope.get()
        )
    }
}
