package firebase.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import firebase.scope.ConfigScope

/**
 * The ConfigScope receiver only limits where the default instance is fetched.
 */
public fun ConfigScope.getRemoteConfig(): FirebaseRemoteConfig =
    FirebaseRemoteConfig.getInstance()
