/*
 * Holds one device's reminder while the user edits it. A liveData coroutine loads the first stored
 * reminder for the MAC address, or builds a default one. A MediatorLiveData takes that result in
 * once, and every setter sends a copy transform through updateReminder. The saved flag tracks
 * whether the current value matches what is stored: loading an existing entry or calling save sets
 * it, and an actual change clears it. Call validate before save, since save writes whatever value
 * is current.
 */
package com.lornerel.rest.feature.reminders.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import co.vallenor.android.state.Resource
import co.vallenor.android.state.ResourceState
import com.lornerel.lib.domain.entity.AlreVia
import com.lornerel.lib.util.Days
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.repository.AlreViaRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AlreViaViewModel(
    private val macAddress: String,
    private val repository: AlreViaRepository
) : ViewModel() {

    /**
     * The coroutine only starts once something observes alreVia, because the mediator subscribes
     * to this source only while it has active observers.
     */
    private val databaseAlreVia = liveData {
        emit(Resource.loading())

        val existingEntry = repository.getRemindersForDevice(macAddress)
            .firstOrNull()?.also {
                // Only an entry that already exists in the repository counts as saved; a freshly
                // built default leaves saved false until save runs.
                saved = true
            }

        val alreVia = existingEntry ?: defaultNewEntry(macAddress)

        emit(Resource.success(alreVia))
    }

    private val _alreViaReal: MediatorLiveData<AlreVia> =
        MediatorLiveData<AlreVia>().apply {
            addSource(databaseAlreVia) { loadEvent ->
                // Only populate from the database response once, so local changes are never
                // silently overwritten.
                if (loadEvent.state == ResourceState.SUCCESS && value == null) {
                    value = loadEvent.data
                }
            }
        }

    val alreVia: LiveData<AlreVia>
        get() = _alreViaReal

    var saved = false
        private set

    enum class ValidationFailureType {
        NoDays
    }

    fun setEnabled(enabled: Boolean) {
        updateReminder { reminder ->
            reminder.copy(enabled = enabled)
        }
    }

    fun setDays(days: Days) {
        updateReminder { reminder ->
            reminder.copy(days = days.toByte())
        }
    }

    fun setTime(hour: Int, minute: Int) {
        updateReminder { reminder ->
            reminder.copy(hour = hour, minute = minute)
        }
    }

    private fun updateReminder(transform: (AlreVia) -> AlreVia) {
        val current = alreVia.value
        val reminder = current?.let(transform)
        // Saved stays true only if it was already true and the transform produced an equal copy,
        // so setEnabled(true) on an already enabled reminder keeps it saved.
        saved = saved && current == reminder

        _alreViaReal.value = reminder
    }

    fun validate(): Set<ValidationFailureType> {
        return mutableSetOf<ValidationFailureType>().apply {
            alreVia.value?.let { reminder ->
                if (reminder.days == 0.toByte() && reminder.enabled) {
                    add(ValidationFailureType.NoDays)
                }
            }
        }
    }

    suspend fun save(): Boolean {
        // Main.immediate keeps the LiveData read and the change to saved on the main thread,
        // without a redispatch when the caller is already there.
        return withContext(Dispatchers.Main.immediate) {
            alreVia.value?.let { reminder ->
                repository.updateReminder(reminder)
                RHBAnalyticsManager.logReminderSaved(reminder)
                saved = true
                true
            } ?: false
        }
    }
}
