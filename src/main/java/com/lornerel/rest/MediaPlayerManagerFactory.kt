/*
 * Builds a new MediaPlayerManager around the Android Context registered with Koin;
 * androidContext() throws if the container was started without one.
 */
package com.lornerel.rest

import com.lornerel.rest.base.media.MediaPlayerManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MediaPlayerManagerFactory : (Scope, ParametersHolder) -> MediaPlayerManager {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MediaPlayerManager {
        return MediaPlayerManager(scope.androidContext())
    }
}
