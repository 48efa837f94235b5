/*
 * Saves and reads one paused sound per device in the preferences DataStore, with key names built
 * by appending the MAC address. updatePausedSound writes a track and channel id, and
 * getPausedSoundFlow maps them back to an entity or null.
 */
package co.vallenor.rest.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import co.vallenor.rest.data.prefs.model.PausedSoundEntity
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

class PausedSoundDataSource(
    private val macAddress: String,
    private val context: Context
) {

    fun getPausedSoundFlow(): Flow<PausedSoundEntity?> {
        val dataStore = context.dataStore
        return dataStore.data
            .catch { exception ->
                // dataStore.data throws an IOException when an error is encountered when reading data
                if (exception is IOException) {
                    // Replacing a read failure with empty preferences makes it look like no paused
                    // sound, so the flow emits null instead of ending.
                    emit(emptyPreferences())
                } else {
                    throw exception
                }
            }
            .map { prefs ->
                with(prefs) {
                    val trackId = this[buildTrackIdKey()] ?: -1L
                    val channelId = this[buildChannelIdKey()] ?: -1L
                    // Only the track id decides presence: a missing or -1 track gives null even
                    // when a channel id is stored, while a missing channel defaults to -1.
                    trackId.takeIf { it != -1L }
                        ?.let { PausedSoundEntity(trackId, channelId) }
                }
            }
    }

    private fun buildChannelIdKey() = longPreferencesKey("CHANNEL_ID" + macAddress)
    private fun buildTrackIdKey() = longPreferencesKey("TRACK_ID" + macAddress)

    suspend fun updatePausedSound(pausedSoundData: PausedSoundEntity?) {
        // A null entity writes -1 to both keys, which the reader treats as cleared.
        context.dataStore.edit { prefs ->
            prefs[buildTrackIdKey()] = pausedSoundData?.trackId ?: -1
            prefs[buildChannelIdKey()] = pausedSoundData?.channelId ?: -1
        }
    }
}
