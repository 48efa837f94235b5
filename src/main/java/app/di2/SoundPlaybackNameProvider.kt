/*
 * Provides a String binding from SoundPlaybackService.ensureNotificationChannel, called with the
 * Koin Android Context on each invocation.
 */
package app.di2

import com.lornerel.rest.service.SoundPlaybackService
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val SoundPlaybackNameProvider: (Scope, ParametersHolder) -> String = { scope, _ ->
    SoundPlaybackService.ensureNotificationChannel(scope.androidContext())
}
