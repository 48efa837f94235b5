package app.di2

import app.common.DefaultCoroutineScope
import androidscope.playerOf
import app.media.MediaPlayerManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ContextSingleDefinition : Function2<Scope, ParametersHolder, MediaPlayerManager> {
    override fun invoke(p1: Scope, p2: ParametersHolder): MediaPlayerManager {
        // Context comes from the session and the player from playerOf, not from plain get calls.
        return MediaPlayerManager(
            context = p1.get<DefaultCoroutineScope>(),
            player = p1.playerOf()
        )
    }
}
