/*
 * Keeps a single bedtime record (linked device MAC, bedtime, goal day count and a celebration
 * flag) in the preferences store returned by dataStore(context). Each writer edits only its own
 * keys in one transaction, and the reader turns every preferences snapshot into BedtimeSettings.
 * Because the keys are shared, a bedtime or goal written for a new MAC replaces the previous
 * device link.
 */
package com.lornerel.rest.feature.doomscroll.dataStore

import android.content.Context
import androidx.datastore.preferences.core.edit
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.LocalTime
import kotlinx.datetime.toJavaLocalTime

class DoomscrollDataStore(private val context: Context) {

    // Emits null when a MAC address is given and the stored settings belong to another device.
    fun getPhoneBedtimeWithMac(macAddress: String?): Flow<BedtimeSettings?> = dataStore(context).data
        .map { prefs ->
            if (macAddress == null || prefs[macAddressKey()] == macAddress) {
                // An unset celebration flag reads as false.
                BedtimeSettings(
                    linkedDeviceMacAddress = prefs[macAddressKey()],
                    localTime = prefs[phoneBedtimeKey()]?.let { LocalTime.parse(it) },
                    goalDaysCount = prefs[goalDaysKey()],
                    celebrationShown = prefs[celebrationShownKey()] ?: false,
                )
            } else {
                null
            }
        }

    suspend fun setPhoneBedtime(time: LocalTime, macAddress: String, resetCelebration: Boolean) {
        dataStore(context).edit { prefs ->
            prefs[macAddressKey()] = macAddress
            // For example, 22:30 is stored as "22:30:00", which LocalTime.parse reads back in
            // getPhoneBedtimeWithMac.
            prefs[phoneBedtimeKey()] = time.toJavaLocalTime().format(DateTimeFormatter.ISO_LOCAL_TIME)
            // When resetCelebration is false, the existing flag is kept.
            if (resetCelebration) prefs[celebrationShownKey()] = false
        }
    }

    suspend fun clearPhoneBedtime() {
        // This removes every key, including the goal and celebration flag, not just the bedtime.
        dataStore(context).edit { it.clear() }
    }

    suspend fun setGoalToMac(macAddress: String, days: Int) {
        dataStore(context).edit { prefs ->
            prefs[macAddressKey()] = macAddress
            // Any stored bedtime is left as it is.
            prefs[goalDaysKey()] = days
        }
    }

    suspend fun celebrationShown() {
        dataStore(context).edit { it[celebrationShownKey()] = true }
    }
}
