/*
 * Builds a ContentPlayer2 from seven collaborators, each resolved from the scope by its
 * constructor parameter type. Its argument list matches the ContentPlayer definition name for
 * name.
 */
package app.di4

import app.content.playback.ContentPlayer2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Scoped definition that builds a [ContentPlayer2].
 */
object ScopedDeviceStateRepositoryDefinition : 
    Function2<Scope, ParametersHolder, ContentPlayer2> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ContentPlayer2 {
        // A new player is created on every invoke; any reuse comes from how the definition is
        // registered.
        return ContentPlayer2(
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
