package app.di2

import app.common.DefaultCoroutineScope
import app.playing.GetCurrentlyPlaying
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds GetCurrentlyPlaying; parameters are ignored.
 */
object EventFactory : Function2<Scope, ParametersHolder, GetCurrentlyPlaying> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetCurrentlyPlaying {
        // appScope is the app-wide DefaultCoroutineScope, while the others use plain get().
        return GetCurrentlyPlaying(
            superContentRepository = scope.get(),
            appScope = scope.get<DefaultCoroutineScope>(),
            deviceStateEmitter = scope.get()
        )
    }

}
