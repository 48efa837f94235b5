/*
 * Builds a PauseSound whose six collaborators are all looked up from the scope by type. It must
 * therefore be registered where the repositories, emitter, sender and connection helpers can be
 * resolved.
 */
package app.di4

import app.content.playback.PauseSound
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Scoped definition that builds a [PauseSound].
 */
object ScopedDeviceStateManagerDefinition : 
    Function2<Scope, ParametersHolder, PauseSound> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PauseSound {
        return PauseSound(
            superContentRepository = scope.get(),
            pausedSoundRepository = scope.get(),
            deviceStateEmitter = scope.get(),
            commandSender = scope.get(),
            connectionScope = scope.get(),
            withLockByConnectionScope = scope.get()
        )
    }
}
