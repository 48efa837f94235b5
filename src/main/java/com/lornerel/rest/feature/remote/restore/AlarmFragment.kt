/*
 * Edits one alarm on a Compose screen and saves it to the Restore through the device's
 * RestoreRemoteViewModel. Both view models come from the IoTDeviceScope of the MAC address in the
 * arguments. onCreateView picks the starting alarm by id from the device's alarms, or creates a
 * default one, and that alarm seeds EditAlarmViewModel. Every edit goes through updateAlarm: time,
 * days, sunrise switch, sliders and the duration from AlarmDurationFragment. updateAlarm changes
 * the alarm last drawn and hands it to the edit view model, whose domainAlarm flow redraws the
 * screen. Done sends that alarm to addAlarm, and a save or delete pops the editor.
 */
package com.lornerel.rest.feature.remote.restore

import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import api.mapping.toRestoreAlarmApi
import app.composables2.HatchAppRoot
import app.common.fromInt
import app.core.scheduleDurationMinutes
import app.di2.IoTDeviceScope
import app.ui5.setContentWithLifecycle
import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.longValue
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.R
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.feature.remote.restore.composables.AlarmEditScreen
import com.lornerel.rest.feature.remote.restore.composables.EditAlarmEvent
import com.lornerel.rest.feature.remote.restore.viewModel.EditAlarmViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import com.lornerel.rest.ui.model.EditAlarm
import com.lornerel.rest.ui.model.ZalteLioContentImpl
import com.lornerel.rest.util.formatDurationInSeconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import org.koin.core.parameter.parametersOf
import ui.player.BaseFragment
import zaltelio.SaveStateObserver
import java.util.Calendar

/**
 * Edits one Restore alarm (time, days, sunrise, volume, brightness, sunrise duration) and saves it
 * to the device. Opened by [RoutineFragment] for a tapped alarm or a new default alarm.
 */
class AlarmFragment : BaseFragment() {
    companion object {
        private const val ARG_MAC_ADDRESS = "AlarmFragment.arg.mac_address"
        private const val ARG_ALARM_ID = "AlarmFragment.arg.alarm_id"

        // AlarmDurationFragment reports the chosen duration, in seconds, under its argument key.
        private const val RESULT_DURATION_SECONDS = "AlarmDurationFragment.arg.duration"

        /**
         * Only the alarm id goes into the arguments: a saved alarm is read back from the device
         * state, and an alarm without id (a new one) is created again from the default alarm.
         */
        fun newInstance(macAddress: String, alarm: Alarm): AlarmFragment = AlarmFragment().apply {
            // A new alarm has a null id; the key is then stored with a null value, and alarmIdArg
            // reads it back as null.
            arguments = bundleOf(ARG_MAC_ADDRESS to macAddress, ARG_ALARM_ID to alarm.id)
        }
    }

    private val macAddressArg: String
        get() = requireArguments().getString(ARG_MAC_ADDRESS).orEmpty()

    /**
     * Read with get and a safe cast, so a missing key and a null id both give null, which
     * onCreateView treats as a new alarm.
     */
    private val alarmIdArg: Long?
        get() = requireArguments().get(ARG_ALARM_ID) as? Long

    private val deviceScope by lazy { IoTDeviceScope(macAddressArg) }

    private val restoreViewModel: RestoreRemoteViewModel by scopedViewModel(
        scope = { deviceScope },
        parameters = { parametersOf(deviceScope.getIoTDevice().macAddress) }
    )

    // Set before editViewModel is first read; the view model keeps the edited alarm afterwards.
    private lateinit var initialAlarm: Alarm

    /**
     * Its parameters lambda reads initialAlarm, which onCreateView's coroutine assigns. The first
     * read happens inside setupContent's composition, which starts only after that assignment.
     * updateAlarm reaches this view model only once editedAlarm has been set by that composition.
     */
    private val editViewModel: EditAlarmViewModel by scopedViewModel(
        scope = { deviceScope },
        parameters = { parametersOf(initialAlarm.toRestoreAlarmApi()) }
    )

    /**
     * The alarm the screen last drew; null until domainAlarm first emits. Done, preview, the time
     * picker and every update do nothing while it is null.
     */
    private var editedAlarm: Alarm.WithContent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The result arrives in seconds as a Long and is stored, narrowed to Int, as the color
        // duration; a result of 1800 sets color.duration to 1800.
        setFragmentResultListener(AlarmDurationFragment.KEY_RESULT_DONE) { _, bundle ->
            val seconds = bundle.getLong(RESULT_DURATION_SECONDS).toInt()
            updateAlarm { it.copy(color = it.color.copy(duration = seconds)) }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_routine_step, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Done only sends the alarm, and the editor closes when the save observer reports the save.
     * With no alarm drawn yet, Done is consumed and does nothing.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.doneMenuItem -> {
            editedAlarm?.let { restoreViewModel.addAlarm(it) }
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        activity?.setTitle(R.string.edit_alarm)
        val composeView = ComposeView(inflater.context)
        setupSaveStateObserver()
        viewLifecycleOwner.lifecycleScope.launch {
            // Waits for the first emission of the device's alarms. No id, or an id not found
            // there, falls back to a new default alarm.
            initialAlarm = alarmIdArg?.let { id ->
                restoreViewModel.alarmsWithContent.first().firstOrNull { it.id == id }
            } ?: restoreViewModel.createDefaultAlarm()
            // Content is set only now, so editViewModel's parameters see an assigned initialAlarm.
            setupContent(composeView)
        }
        return composeView
    }

    private fun setupContent(composeView: ComposeView) {
        composeView.setContentWithLifecycle(viewLifecycleOwner) {
            HatchAppRoot {
                val alarm by editViewModel.domainAlarm.collectAsState(null)
                val deviceState by restoreViewModel.deviceStateFlow.collectAsState()
                // collectAsState starts from null, so nothing is drawn until the edit view model
                // emits an alarm.
                val current = alarm ?: return@HatchAppRoot
                // Assigned on every recomposition, so the event handlers always work on the alarm
                // currently shown.
                editedAlarm = current
                // The product is mapped to HBProduct by enum name, and valueOf throws for a name
                // HBProduct lacks. The duration is converted from minutes to seconds before
                // formatting, so 30 minutes is passed as 1800 seconds.
                AlarmEditScreen(
                    alarm = current.toEditAlarm(),
                    product = HBProduct.valueOf(deviceState.product.name),
                    hardwareVersion = deviceState.hardware.orEmpty(),
                    onSoundChangeListener = { volume ->
                        updateAlarm { it.copy(sound = it.sound.copy(volume = volume)) }
                    },
                    soundSeekbarProgress = current.sound.volume,
                    onColorChangeListener = { intensity ->
                        updateAlarm { it.copy(color = it.color.copy(intensity = intensity)) }
                    },
                    colorSeekbarProgress = current.color.intensity,
                    duration = (current.scheduleDurationMinutes() * 60).formatDurationInSeconds(requireContext()),
                    durationInfo = getString(R.string.sunrise_light_turn_on),
                    isPreviewingAlarm = false,
                    onEditAlarmEvent = ::onEditAlarmEvent
                )
            }
        }
    }

    private fun onEditAlarmEvent(event: EditAlarmEvent) {
        // Day flags become a bit mask before they are stored; [true, false, true] gives 1 or 4,
        // that is 5.
        when (event) {
            EditAlarmEvent.OnEditTimeClick -> launchTimePicker()
            EditAlarmEvent.OnEditDurationClick -> openDurationEditor()
            // The preview plays the edited alarm, unsaved changes included.
            EditAlarmEvent.OnPreviewClick -> editedAlarm?.let {
                restoreViewModel.playRestoreAlarm(requireContext(), it)
            }
            is EditAlarmEvent.OnDaysUpdated -> updateAlarm { it.copy(daysOfWeek = event.daysList.toDaysOfWeek()) }
            is EditAlarmEvent.OnSunriseAlarmUpdated -> updateAlarm { it.copy(colorStartsEarly = event.isEnabled) }
            // No content chooser for alarms stands in the Restore remote; color and sound keep
            // their current content.
            EditAlarmEvent.OnEditColorClick, EditAlarmEvent.OnEditSoundClick -> Unit
        }
    }

    /**
     * Applies the change to the alarm currently shown and passes the result, converted to the API
     * form, to the edit view model. With no alarm shown, the change is dropped.
     */
    private fun updateAlarm(change: (Alarm.WithContent) -> Alarm.WithContent) {
        val alarm = editedAlarm ?: return
        editViewModel.updateAlarm(change(alarm).toRestoreAlarmApi())
    }

    private fun launchTimePicker() {
        // The picker opens at the alarm's hour and minute and follows the system's 12- or 24-hour
        // setting. The chosen time keeps the alarm's date.
        val time = editedAlarm?.time ?: return
        TimePickerDialog(
            requireContext(),
            { _, hour, minute ->
                updateAlarm { it.copy(time = LocalDateTime(it.time.date, LocalTime(hour, minute))) }
            },
            time.hour,
            time.minute,
            DateFormat.is24HourFormat(requireContext())
        ).show()
    }

    private fun openDurationEditor() {
        // Passes the duration in minutes, or AlarmDurationFragment's default when no alarm is
        // shown. The new fragment replaces this one in the container, and Back returns here.
        val minutes = editedAlarm?.scheduleDurationMinutes() ?: AlarmDurationFragment.defaultDuration
        parentFragmentManager.commit {
            replace(R.id.fragmentContainer, AlarmDurationFragment.newInstance(minutes), "AlarmDurationFragment")
            addToBackStack("AlarmDurationFragment")
        }
    }

    private fun setupSaveStateObserver() {
        // A saved or deleted alarm closes the editor and returns to the routine screen.
        object : SaveStateObserver(this@AlarmFragment, restoreViewModel) {
            override fun onSaved(viewModel: RestoreRemoteViewModel) {
                super.onSaved(viewModel)
                parentFragmentManager.popBackStack()
            }

            override fun onDeleted(viewModel: RestoreRemoteViewModel) {
                super.onDeleted(viewModel)
                parentFragmentManager.popBackStack()
            }
        }
    }

    /**
     * The calendar is today's, with only the hour and minute set, so the text follows the user's
     * time format; 18:30 shows as 6:30 PM or 18:30.
     */
    private fun Alarm.WithContent.toEditAlarm(): EditAlarm {
        val alarmTime = time
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, alarmTime.hour)
            set(Calendar.MINUTE, alarmTime.minute)
        }
        // days decodes the stored bit mask with fromInt, the inverse of toDaysOfWeek.
        return EditAlarm(
            color = color.contentItem.toZalteLioContent(),
            sound = sound.contentItem.toZalteLioContent(),
            days = fromInt(daysOfWeek).days,
            time = DateFormat.getTimeFormat(requireContext()).format(calendar.time),
            isEnabled = enabled,
            sunriseEnabled = colorStartsEarly,
            durationMinutes = scheduleDurationMinutes(),
            id = id,
        )
    }

    private fun Content2.toZalteLioContent() =
        ZalteLioContentImpl(id = id.longValue(), title = title, imageUrl = imageUrl.toUrl())

    // Bit i of daysOfWeek is day i, as app.common.fromInt reads it.
    private fun List<Boolean>.toDaysOfWeek(): Int =
        foldIndexed(0) { index, days, isOn -> if (isOn) days or (1 shl index) else days }
}
