/*
 * Builds the media player manager from the shared application coroutine scope and the Android
 * context held by Koin, ignoring parameters passed at call time.
 */
package app.di2

import app.common.DefaultCoroutineScope
import org.koin.android.ext.koin.androidContext
import app.media.MediaPlayerManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ContextSingleDefinition : Function2<Scope, ParametersHolder, MediaPlayerManager> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MediaPlayerManager {
        // Both values come from the scope, so Koin must have an Android context registered, or
        // this call fails.
        return MediaPlayerManager(
            appScope = scope.get<DefaultCoroutineScope>(),
            applicationContext = scope.androidContext()
        )
    }
}
