/*
 * Koin definition that builds a StopPlay from the command flow source, sound repository and timed
 * executor resolved in the scope.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.api.SoundRepository
import app.content.playback.StopPlay
import app.device3.TimedExecutor
import app.routine4.CommandFlowSource

internal object ScopedTripleFactory : (Scope, ParametersHolder) -> StopPlay {
    override fun invoke(scope: Scope, parameters: ParametersHolder): StopPlay {
        // The order must match the StopPlay constructor.
        return StopPlay(
            scope.get<CommandFlowSource>(), scope.get<SoundRepository>(), scope.get<TimedExecutor>()
        )
    }
}
