/*
 * Hands out request ids from a counter kept in the app's DataStore, wrapping it and XOR-ing a
 * per-app random top byte over it. The counter is bumped inside updateData, so callers racing each
 * other each get their own value. Clearing the store restarts the sequence.
 */
package co.vallenor.rest.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import co.vallenor.rest.domain.repository.ApplicationInfoRepository
import extensions.orZero
import kotlin.math.pow
import kotlin.random.Random
import kotlin.random.nextUBytes

class DeviceCommandStateDataStore(
    private val context: Context,
    private val applicationInfoRepository: ApplicationInfoRepository
) {
    companion object {
        /**
         * 2^24 - 1 = 16777215 is used as a modulus, so the counter runs from 0 to 16777214 and
         * then wraps: 16777214 + 1 gives 0.
         */
        private val REQUEST_ID_MASK: Int = 2f.pow(24).toInt() - 1
    }

    private val random by lazy {
        Random(applicationInfoRepository.appId.hashCode())
    }

    // Random high byte that is mixed into every request id
    private val seed by lazy {
        // The Random is seeded with the appId hash, so the same appId gives the same byte. Shifted
        // left by 24, that byte fills only bits 24-31, which the counter never reaches, so the low
        // 24 bits of an id still equal the counter.
        random.nextUBytes(1).first().toUInt() shl 24
    }

    private fun scramble(value: Int): UInt {
        return value.toUInt() xor seed
    }

    suspend fun clearDeviceCommendStateData() {
        context.dataStore.edit { preferences -> preferences.clear() }
    }

    suspend fun getNextRequestId(): UInt = context.dataStore.updateData { preferences ->
        preferences.toMutablePreferences().also { preferenceSnapshots ->
            preferenceSnapshots.update(LastRequestIdKey.key) { lastRequestId ->
                lastRequestId?.plus(1).orZero() % REQUEST_ID_MASK
            }
        }
    }[LastRequestIdKey.key].orZero().let { scramble(it) }

    private object LastRequestIdKey {
        val key = intPreferencesKey("LAST_REQUEST_ID")
    }
}
