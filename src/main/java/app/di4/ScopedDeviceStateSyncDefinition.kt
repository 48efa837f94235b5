/*
 * Builds a ContentPlayer from seven collaborators resolved by type from the scope. It needs both
 * the paused-sound repository and product, whereas the PauseSound definition takes only the first
 * and the PlayColor definition only the second.
 */
package app.di4

import app.content.playback.ContentPlayer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Scoped definition that builds a [ContentPlayer].
 */
object ScopedDeviceStateSyncDefinition : 
    Function2<Scope, ParametersHolder, ContentPlayer> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ContentPlayer {
        return ContentPlayer(
            superContentRepository = scope.get(),
            pausedSoundRepository = scope.get(),
            deviceStateEmitter = scope.get(),
            product = scope.get(),
            commandSender = scope.get(),
            connectionScope = scope.get(),
            withLockByConnectionScope = scope.get()
        )
    }
}
