package app.region

import android.content.Context

/**
 * Holds what start-up carries over into the preferences on a first run until the app has copied it
 * and cleared it. RHBApplication.initConfig stores it with editor.setAuthToken, the sign-in token's
 * setter (key auth_token), so it is empty on a fresh install: a locale's country there made a new
 * install look signed in.
 */
class RegionResolver private constructor(context: Context) {

    var region: String? = ""
        private set

    fun clear() {
        region = null
    }

    companion object {
        lateinit var instance: RegionResolver
            private set

        fun init(context: Context) {
            instance = RegionResolver(context)
        }
    }
}
