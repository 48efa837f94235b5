/*
 * Picks a featured index for each MAC address that moves on by one, wrapping at upperBound, at
 * most once per interval: one day on PROD and one minute on QA. The index and the time it last
 * moved live in featuredDataStore under keys suffixed with the MAC. A failure yields 0.
 */
package co.vallenor.rest.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import co.vallenor.rest.domain.model.Environment
import co.vallenor.util.extensions.handleFailure
import store.FeaturedIndexDataStore
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.minutes

class FeaturedIndexDataStoreImpl(
    private val context: Context,
    private val environment: Environment,
    private val macAddress: String
) : FeaturedIndexDataStore {

    companion object

    override suspend fun featuredIndex(upperBound: Int): Int = runCatching {
        context.featuredDataStore.updateData { prefs ->
            val lastTimestamp = prefs[macAddress.lastTimestampKey] ?: 0L
            val currentIndex = prefs[macAddress.featuredIndexKey] ?: 0
            val timeSinceLastUpdate = when (environment) {
                Environment.PROD -> 1.days
                Environment.QA -> 1.minutes
            }.inWholeMilliseconds

            val currentTimeMillis = System.currentTimeMillis()

            // Until the interval has passed, the preferences go back unchanged, so repeated calls
            // return the stored index.
            if ((currentTimeMillis - lastTimestamp) > timeSinceLastUpdate) {
                prefs.toMutablePreferences().also { mutablePrefs ->
                    mutablePrefs[macAddress.lastTimestampKey] = currentTimeMillis
                    // mod keeps the result between 0 and upperBound - 1, so index 4 with an
                    // upperBound of 5 becomes 0. An upperBound of 0 throws, and runCatching turns
                    // that into 0.
                    mutablePrefs[macAddress.featuredIndexKey] = (currentIndex + 1).mod(upperBound)
                }.toPreferences()
            } else prefs
        }.let { prefs -> prefs[macAddress.featuredIndexKey] ?: 0 }
    }.handleFailure().getOrDefault(0)

    private val String.featuredIndexKey get() = intPreferencesKey("FEATURED_INDEX-$this")
    private val String.lastTimestampKey get() = longPreferencesKey("LAST_TIMESTAMP-$this")
}
