package firebase.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.ktx.Firebase

/**
 * The Firebase receiver only limits where the default instance is fetched.
 */
public fun Firebase.getRemoteConfig(): FirebaseRemoteConfig =
    FirebaseRemoteConfig.getInstance()
