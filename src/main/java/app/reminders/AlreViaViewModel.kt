/*
 * Turns the stored reminder for one device into screen state and saves the user's edits. The
 * repository's reminder, or a default one, is combined with three alert flags into AlreViaState.
 * Each edit goes through updateReminder. It applies the change to the pending or current reminder.
 * If no day is left selected, it raises an alert. Otherwise it emits the result to reminderEvents,
 * which the init collector saves. pendingReminder lets quick edits build on each other before the
 * repository reports them back.
 */
package app.reminders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ReminderRepository
import app.alrevia.SaveAlreVia
import app.common.DaySchedule
import app.core.formatTime
import co.vallenor.util.extensions.combineFourFlows
import app.ui5.StringSource
import app.util.kotlin.localTimeOf
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.AlreViaSaved
import co.vallenor.rest.domain.device.state.DeviceStateStore
import co.vallenor.rest.domain.model.AlreVia
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@OptIn(FlowPreview::class)
class AlreViaViewModel(
    private val macAddress: String,
    repository: ReminderRepository,
    private val product: Product,
    private val saveAlreVia: SaveAlreVia,
    private val appStateEmitter: DeviceStateStore,
) : ViewModel() {

    /**
     * Has no replay or buffer, so emit suspends until the collector started in init takes the
     * value.
     */
    private val reminderEvents = MutableSharedFlow<AlreVia>()
    private val noDaysSelectedAlert = MutableStateFlow(false)
    private val reminderValuePropSection = MutableStateFlow(false)
    private val showEnableNotificationAlert = MutableStateFlow(false)

    // Latest edit sent for saving that the repository has not reported back yet.
    private var pendingReminder: AlreVia? = null

    // Without a stored reminder, a default one is used and the value-prop section is shown.
    private val reminderState = repository.observeReminders(macAddress)
        .map {
            // Only the first stored reminder is used. When it equals the pending edit, the pending
            // copy is dropped, so later edits build on the repository value again.
            it.firstOrNull()?.also { reminder ->
                if (reminder == pendingReminder) pendingReminder = null
                reminderValuePropSection.emit(false)
                return@map reminder
            }

            reminderValuePropSection.emit(true)

            AlreVia.create(macAddress, product)
        }
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            AlreVia.create(macAddress, product)
        )
    /**
     * Until the combine first emits, the initial AlreViaState() keeps isLoading true.
     */
    val uiState: StateFlow<AlreViaState> = combineFourFlows(
        showEnableNotificationAlert,
        noDaysSelectedAlert,
        reminderState,
        reminderValuePropSection
    ) { showEnableNotificationAlert, noDaysSelected, reminder, showReminderValuePropSection ->
        AlreViaState(
            isLoading = false,
            daysSelectedList = reminder.days,
            displayTime = StringSource.formatTime(localTimeOf(reminder.hour, reminder.minute)),
            showEnableNotificationAlert = showEnableNotificationAlert,
            showNoDaysSelectedAlert = noDaysSelected,
            showReminderValuePropSection = showReminderValuePropSection,
            isReminderEnabled = reminder.enabled
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        AlreViaState()
    )

    init {
        viewModelScope.launch {
            // Every edit is saved at once. The debounce only delays clearing AlreViaSaved
            // until edits pause for 1.2 seconds.
            reminderEvents
                .onEach { saveAlreVia.save(it) }
                .debounce(1.2.toDuration(DurationUnit.SECONDS))
                .collect {
                    // Runs only after 1.2 seconds with no new edit. For example, edits at 0 s and
                    // 0.5 s are both saved at once, and the event is cleared once, at about 1.7 s.
                    appStateEmitter.clearEvents(AlreViaSaved())
                }
        }
    }

    private fun hasAnyDaySelected(reminder: AlreVia): Boolean =
        reminder.days.any { it }

    private fun updateDays(days: DaySchedule) {
        updateReminder { it.copy(days = days.days) }
    }

    private fun updateReminder(transform: (AlreVia) -> AlreVia) {
        viewModelScope.launch {
            // Two quick edits chain through pendingReminder. If enabled is set to false and then
            // the time changes, the second edit still carries enabled = false, even if the
            // repository has not reported the first yet.
            val reminder = pendingReminder ?: reminderState.value
            val reminderNewValue = transform(reminder)

            // A change that leaves every day false is not saved and leaves pendingReminder as it
            // was. Only the alert flag is set, and it stays set until hideNoDaysSelectedAlert
            // clears it.
            if (hasAnyDaySelected(reminderNewValue)) {
                pendingReminder = reminderNewValue
                reminderEvents.emit(reminderNewValue)
            } else {
                noDaysSelectedAlert.value = true
            }
        }
    }

    fun hideNoDaysSelectedAlert() {
        noDaysSelectedAlert.value = false
    }

    /**
     * The list is wrapped in DaySchedule, and its days are copied into the reminder through the
     * same checks as the other edits.
     */
    fun onDaysChanged(daysList: List<Boolean>) =
        updateDays(DaySchedule(daysList))

    fun setReminderEnabled(enabled: Boolean) =
        updateReminder { it.copy(enabled = enabled) }

    fun setReminderTime(hour: Int, minute: Int) =
        updateReminder { it.copy(hour = hour, minute = minute) }

    fun setShowEnableNotificationAlert(show: Boolean) {
        showEnableNotificationAlert.value = show
    }
}
