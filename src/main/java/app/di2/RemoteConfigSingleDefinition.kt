/*
 * Obtains the remote config instance, applies fetch settings and in-app defaults to it, and
 * returns it for injection.
 */
package app.di2

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lornerel.rest.R
import remoteconfig.FetchConfig
import com.google.firebase.ktx.Firebase
import firebase.remoteconfig.getRemoteConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RemoteConfigSingleDefinition : Function2<Scope, ParametersHolder, FirebaseRemoteConfig> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): FirebaseRemoteConfig {
        val config = Firebase.getRemoteConfig()
        // The fetch settings use a minimum fetch interval of 0 and a fetch timeout of 5.
        config.x(
            FetchConfig.Builder().setMinimumFetchInterval(0L).setFetchTimeout(5L).build()
        )
        // The defaults come from the bundled remote_config_defaults XML resource.
        config.y(R.xml.remote_config_defaults)
        return config
    }
}
