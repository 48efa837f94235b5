package app.region

import android.content.Context

/**
 * Holds the region found at start-up (the country of the device's locale) until the app has
 * copied it into its preferences and cleared it.
 */
class RegionResolver private constructor(context: Context) {

    var region: String? = context.resources.configuration.locales[0].country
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
