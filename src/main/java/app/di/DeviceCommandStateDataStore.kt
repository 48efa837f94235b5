package app.di

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import app.api.DeviceInfoProvider
import extensions.orZero
import kotlin.math.pow
import kotlin.random.Random
import kotlin.random.nextUBytes

class DeviceCommandStateDataStore(private val context: Context, private val applicationInfoRepository: DeviceInfoProvider) {

    companion object {
        /**
         * 2^24 - 1 = 16777215. Ids stay in the low 24 bits, leaving the top byte for the xor key.
         */
        private val MAX_REQUEST_ID: Int =
            2.0.pow(24).toFloat().toInt() - 1
    }

    /**
     * Random generator seeded with the hash code of the app id.
     */
    private val appIdHash = lazy { Random(applicationInfoRepository.appId.hashCode()) }

    // one random byte from the seeded generator, shifted into the highest byte
    private val xorKey = lazy {
        // The key occupies only bits 24–31, so the low 24 bits of the result equal the stored id.
        appIdHash.value.nextUBytes(1).first().toUInt() shl 24
    }

    /**
     * Unsigned xor with the xor key
     *
     */
    private fun xorWithKey(value: Int) = xorKey.value xor value.toUInt()


    suspend fun clearDeviceCommendStateData() {
        getDeviceCommandStateStore(context).edit { it.clear() }
    }

    /**
     * Returns the next request ID and updates the local store.
     */
    suspend fun getNextRequestId(): UInt {

        // updateData is an atomic read-modify-write, so concurrent callers never read the same
        // counter value.
        val updatedPreferences = getDeviceCommandStateStore(context).updateData {
            it.toMutablePreferences().apply {
                // With no stored value, null plus 1 stays null and orZero supplies the start.
                // The modulo wraps 16777214 + 1 back to 0.
                updatePreference(RequestIdKeys.lastRequestIdKey) { last ->
                    (last?.plus(1)).orZero() % MAX_REQUEST_ID
                }
            }
        }

        return xorWithKey(updatedPreferences[RequestIdKeys.lastRequestIdKey].orZero())
    }

    private object RequestIdKeys {
        val lastRequestIdKey = intPreferencesKey("LAST_REQUEST_ID")
    }
}
