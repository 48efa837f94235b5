/*
 * Keeps one paused track and channel per device address in the shared PAUSED_SOUND store, so
 * several devices can share one file. Reads turn IO errors into empty preferences and then map the
 * two values to a DTO.
 */
package app.di

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import app.dto.PausedSoundDto
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

class PausedSoundDataSource(
    private val macAddress: String,
    private val context: Context,
) {

    fun getPausedSoundFlow(): Flow<PausedSoundDto?> {
        return context.getPausedSoundStore().data.catch {
            if (it is IOException) emit(emptyPreferences()) else throw it
        }.map { preferences ->
            val trackId = preferences[trackIdKey()] ?: -1L
            val channelId = preferences[channelIdKey()] ?: -1L

            // A missing or -1 track id means nothing is paused, while the channel id may still be
            // -1.
            if (trackId != -1L) PausedSoundDto(trackId, channelId) else null
        }
    }

    suspend fun updatePausedSound(pausedSoundDto: PausedSoundDto?) {
        context.getPausedSoundStore().edit {
            // Passing null writes -1 to both keys, which the reader turns back into null.
            it[trackIdKey()] = pausedSoundDto?.trackId ?: -1L
            it[channelIdKey()] = pausedSoundDto?.channelId ?: -1L
        }
    }

    private fun channelIdKey() = longPreferencesKey("CHANNEL_ID$macAddress")
    private fun trackIdKey() = longPreferencesKey("TRACK_ID$macAddress")
}
