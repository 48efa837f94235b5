/*
 * Provides the FirebaseRemoteConfig instance, configured to refetch immediately with a short
 * timeout and to use local defaults loaded from an XML resource.
 */
package com.lornerel.rest

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.ktx.remoteConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RemoteConfigFactory : Function2<Scope, ParametersHolder, FirebaseRemoteConfig> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): FirebaseRemoteConfig {
        // Firebase.remoteConfig is the instance for the default Firebase app, so the settings
        // applied here affect every user of that instance.
        val remoteConfig = Firebase.remoteConfig
        // An interval of 0 seconds lets every fetch go to the server instead of reusing cached
        // values. A fetch that takes longer than 5 seconds times out.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(0L)
            .setFetchTimeoutInSeconds(5L)
            .build()
        // Both setters return tasks that are not awaited before the instance is returned.
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        return remoteConfig
    }
}
