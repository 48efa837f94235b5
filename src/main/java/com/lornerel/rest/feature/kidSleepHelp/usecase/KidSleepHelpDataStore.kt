/*
 * Persists whether the chat legal prompt has been seen, in a preferences store named
 * "kid_sleep_help". Reads return a flow of that flag and writes go through edit.
 */
package com.lornerel.rest.feature.kidSleepHelp.usecase

import android.app.Application
import androidx.datastore.preferences.core.booleanPreferencesKey
import co.vallenor.data.datastore.base.AbstractDataStore
import kotlinx.coroutines.flow.distinctUntilChanged

internal class KidSleepHelpDataStore(
    context: Application,
) : AbstractDataStore(context, "kid_sleep_help") {
    /**
     * The lambda supplies false when no value is stored, and distinctUntilChanged drops repeated
     * equal values.
     */
    fun hasSeenChatLegalPrompt() =
        getPreferenceFlow(Keys.hasSeenKey) { false }.distinctUntilChanged()

    suspend fun setHasSeenChatLegalPrompt(hasSeen: Boolean) {
        edit { prefs ->
            prefs[Keys.hasSeenKey] = hasSeen
        }
    }

    private object Keys {
        val hasSeenKey = booleanPreferencesKey("has_seen_chat_legal_prompt")
    }
}
