/*
 * Shows a Compose editor for creating or changing one alarm on an IoT device, driven by the MAC
 * address, device and optional alarm id from the launch intent. The device builds the scope from
 * which the scoped view model is resolved. setComposeContent collects the view model's state flows
 * and passes them to ScreenContent. User events go back to the view model or open the time picker,
 * the sound or colour library launchers, or the sunrise duration bottom sheet. The companion
 * builds the contract that other screens use to open this editor with an alarm id and get back a
 * Boolean result.
 */
package com.lornerel.rest.feature.remote.adult

import android.app.Activity
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.ContentFilter
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.IoTDeviceScope
import com.lornerel.rest.R
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.base.extensions.intentLong
import com.lornerel.rest.base.extensions.requireIntentParcelable
import com.lornerel.rest.base.extensions.requireIntentString
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.composables.BlockingSpinner
import com.lornerel.rest.connectivity.iot.ScopedIotDeviceBoundActivity
import com.lornerel.rest.createScopeFor
import com.lornerel.rest.domain.usecase.LogPageViewed
import com.lornerel.rest.feature.contentLibrary.ContentLibraryActivity
import com.lornerel.rest.feature.remote.adult.composables.SunriseDurationBottomSheet
import com.lornerel.rest.feature.remote.adult.model.SunriseDuration
import com.lornerel.rest.feature.remote.adult.viewModel.AlarmSaveStatus
import com.lornerel.rest.feature.remote.adult.viewModel.EditAlarmRoutineViewModel
import com.lornerel.rest.feature.remote.restore.composables.AlarmEditScreen
import com.lornerel.rest.feature.remote.restore.composables.EditAlarmEvent
import com.lornerel.rest.feature.remote.restore.viewModel.MiniPlayerData
import com.lornerel.rest.feature.remote.restore.viewModel.toMiniPlayerData
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.ui.UIState
import com.lornerel.rest.ui.model.EditAlarm
import com.lornerel.rest.util.launchSafe
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class EditAlarmActivity : ScopedIotDeviceBoundActivity() {

    /**
     * Read by delegate from the intent extra under MAC_ADDRESS_KEY. It feeds the view model
     * parameters, the page-view analytics call and both content library contracts.
     */
    private val macAddress: String by requireIntentString(MAC_ADDRESS_KEY)

    /**
     * A null id makes ScreenContent show the add_alarm title, and any id shows edit_alarm.
     */
    internal val alarmId: Long? by intentLong(ALARM_ID_KEY)

    /**
     * Resolved inside iotDeviceScope, so the device scope must be creatable from the intent before
     * the view model is first touched. The saved-state bundle carries alarmId under ALARM_ID_KEY,
     * and the parameters passed are the MAC address and the key constant itself.
     */
    internal val viewModel by scopedViewModel<EditAlarmRoutineViewModel>(
        scope = { iotDeviceScope },
        state = { bundleOf(ALARM_ID_KEY to alarmId) }
    ) {
        parametersOf(macAddress, ALARM_ID_KEY)
    }

    private val iotDevice: IoTDevice by requireIntentParcelable(IOT_DEVICE_KEY)

    /**
     * Lazy, so the scope is built from the intent's device only on first access, which here comes
     * through the view model's scope lambda.
     */
    override val iotDeviceScope: IoTDeviceScope by lazy {
        iotDevice.createScopeFor()
    }

    private val logPageViewed: LogPageViewed by inject()

    /**
     * Both launchers are assigned in onCreate before any composable can call launchColorLibrary or
     * launchSoundLibrary. The Activity Result API requires registration before the activity
     * reaches STARTED.
     */
    private lateinit var colorSelectionLauncher: ActivityResultLauncher<Pair<ContentItem?, MiniPlayerData?>>
    private lateinit var soundSelectionLauncher: ActivityResultLauncher<Pair<ContentItem?, MiniPlayerData?>>

    /**
     * Shared by the sound and colour launchers, since either kind of pick goes to the same view
     * model method. A null result is dropped, so the alarm keeps its current item.
     */
    private val contentSelectionResultCallback by lazy {
        ActivityResultCallback<ContentItem?> { data ->
            if (data != null) {
                viewModel.onContentItemChanged(data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs the page view only on first creation and not on recreation, where
        // savedInstanceState is non-null, so rotating the screen does not count a second visit.
        if (savedInstanceState == null) {
            lifecycleScope.launchSafe {
                logPageViewed(
                    type = RHBAnalyticsManager.PageType.EDIT_ALARM,
                    product = viewModel.product,
                    macAddress = macAddress,
                    excludeFrom = emptyArray()
                )
            }
        }

        // The sound picker offers SOUND and WIND_DOWN content, restricted by ALARMS_ONLY_TRUE and
        // titled with the sound string.
        soundSelectionLauncher = registerForActivityResult(
            ContentLibraryActivity.MiniPlayerContentSelectionContract(
                macAddress = macAddress,
                filter = listOf(Type.SOUND, Type.WIND_DOWN),
                dialogName = R.string.sound,
                contentFilter = ContentFilter.ALARMS_ONLY_TRUE
            ),
            contentSelectionResultCallback
        )

        // The colour picker uses the same contract with only COLOR content and the light_color
        // title.
        colorSelectionLauncher = registerForActivityResult(
            ContentLibraryActivity.MiniPlayerContentSelectionContract(
                macAddress = macAddress,
                filter = listOf(Type.COLOR),
                dialogName = R.string.light_color,
                contentFilter = ContentFilter.ALARMS_ONLY_TRUE
            ),
            contentSelectionResultCallback
        )

        // Called after both launchers are registered, because the composed UI can trigger them.
        setComposeContent()
    }

    @OptIn(ExperimentalMaterialApi::class)
    private fun setComposeContent() {
        setContent {
            RestAndroidTheme {
                val coroutineScope = rememberCoroutineScope()
                // Starts hidden. launchDurationPicker shows it, and choosing a duration or
                // pressing close hides it again.
                val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
                val snackbarHostState = remember { SnackbarHostState() }
                val uiState by viewModel.editedAlarm.collectAsState()
                val saveStatus by viewModel.alarmSaveStatus.collectAsState()
                // Only the Saving status raises the blocking spinner; every other save status
                // leaves the editor usable.
                val saving = saveStatus == AlarmSaveStatus.Saving
                val volume by viewModel.volume.collectAsState()
                val intensity by viewModel.intensity.collectAsState()
                val sunriseDurationMins by viewModel.sunriseDurationMin.collectAsState()
                val sunriseDurationTimeMessage by viewModel.sunriseDurationTimeMessage.collectAsState()
                val sunriseStartTimeMessage by viewModel.sunriseStartTimeMessage.collectAsState()
                // The view model offers no alarm preview (the preview button only shows a toast).
                val inPreviewMode = false
                val saveEnabled by viewModel.isSaveEnabled.collectAsState()

                // The sunrise duration picker is shown as a modal bottom sheet over the editor
                ModalBottomSheetLayout(
                    sheetState = sheetState,
                    sheetContent = {
                        SheetContent(
                            onSelected = { duration ->
                                viewModel.onSunriseDurationChanged(duration.duration)
                                coroutineScope.launch { sheetState.hide() }
                            },
                            onCloseClicked = { coroutineScope.launch { sheetState.hide() } },
                            durationMins = sunriseDurationMins
                        )
                    }
                ) {
                    // Receives plain values and callbacks rather than flows, so it recomposes
                    // whenever any collected flow above emits.
                    ScreenContent(
                        uiState = uiState,
                        snackbarHostState = snackbarHostState,
                        saving = saving,
                        volume = volume,
                        intensity = intensity,
                        alarmId = alarmId,
                        sunriseDurationTimeMessage = sunriseDurationTimeMessage,
                        sunriseStartTimeMessage = sunriseStartTimeMessage,
                        inPreviewMode = inPreviewMode,
                        saveEnabled = saveEnabled,
                        launchDurationPicker = { coroutineScope.launch { sheetState.show() } },
                        onSavedClicked = { viewModel.saveAlarmChanges() }
                    )
                }
            }
        }
    }

    @Composable
    internal fun ScreenContent(
        uiState: UIState<EditAlarm>,
        snackbarHostState: SnackbarHostState,
        saving: Boolean,
        volume: Int,
        intensity: Int,
        alarmId: Long?,
        sunriseDurationTimeMessage: String,
        sunriseStartTimeMessage: String,
        inPreviewMode: Boolean,
        saveEnabled: Boolean,
        launchDurationPicker: () -> Unit,
        onSavedClicked: () -> Unit
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title depends only on whether alarmId is null. The back icon finishes the host
            // only if LocalContext is an Activity; otherwise the click does nothing. Save stays
            // disabled until the view model's isSaveEnabled flow emits true.
            TopAppBar(
                title = {
                    Text(
                        text = stringResource(
                            if (alarmId == null) R.string.add_alarm else R.string.edit_alarm
                        )
                    )
                },
                navigationIcon = {
                    val activity = LocalContext.current as? Activity
                    IconButton(onClick = { activity?.finish() }) {
                        Icon(Icons.Default.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    TextButton(onClick = onSavedClicked, enabled = saveEnabled) {
                        Text(text = stringResource(R.string.save))
                    }
                },
                backgroundColor = Color.Transparent,
                elevation = 0.dp,
            )
            // Loading shows a centred progress indicator and Success shows the editor. Error and
            // any other state leave only the top bar on screen.
            when (uiState) {
                is UIState.Error -> Unit
                UIState.Loading -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                }
                is UIState.Success -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        // The hardware version falls back to an empty string when the view model
                        // returns null. The seekbars read volume and intensity from the collected
                        // flows and write back through onVolumeChanged and onIntensityChanged.
                        AlarmEditScreen(
                            alarm = uiState.data,
                            product = viewModel.product,
                            hardwareVersion = viewModel.getHardwareVersion().orEmpty(),
                            onSoundChangeListener = { viewModel.onVolumeChanged(it) },
                            soundSeekbarProgress = volume,
                            onColorChangeListener = { viewModel.onIntensityChanged(it) },
                            colorSeekbarProgress = intensity,
                            duration = sunriseDurationTimeMessage,
                            durationInfo = sunriseStartTimeMessage,
                            isPreviewingAlarm = inPreviewMode,
                            onEditAlarmEvent = { event ->
                                when (event) {
                                    EditAlarmEvent.OnPreviewClick -> Toast.makeText(
                                        this@EditAlarmActivity,
                                        "I am starving and don't know what to order from Doordash.",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    // The colour, sound and time entries open their pickers here.
                                    // Each picker then reports its choice to the view model rather
                                    // than changing the screen directly.
                                    EditAlarmEvent.OnEditColorClick -> launchColorLibrary()
                                    EditAlarmEvent.OnEditSoundClick -> launchSoundLibrary()
                                    EditAlarmEvent.OnEditTimeClick -> launchTimePicker()
                                    // Only shows the bottom sheet through the callback from
                                    // setComposeContent. The chosen value comes back through
                                    // SheetContent's onSelected.
                                    EditAlarmEvent.OnEditDurationClick -> launchDurationPicker()
                                    is EditAlarmEvent.OnDaysUpdated -> viewModel.onDaysChanged(event.daysList)
                                    is EditAlarmEvent.OnSunriseAlarmUpdated ->
                                        viewModel.onSunriseEnabledChanged(event.isEnabled)
                                    else -> Unit
                                }
                            }
                        )
                        // Placed inside the Success box and aligned to its bottom, so snackbars
                        // from snackbarHostState appear only while the editor is shown.
                        SnackbarHost(
                            hostState = snackbarHostState,
                            modifier = Modifier.align(Alignment.BottomCenter),
                            snackbar = { Snackbar(snackbarData = it) }
                        )
                    }
                    // Drawn after the editor box, so it sits on top of the editor while the save
                    // is running.
                    if (saving) {
                        BlockingSpinner {
                            Text(text = stringResource(R.string.saving))
                        }
                    }
                }
                else -> Unit
            }
        }
    }

    @Composable
    internal fun SheetContent(
        onSelected: (SunriseDuration) -> Unit,
        onCloseClicked: () -> Unit,
        durationMins: Int
    ) {
        // Chooses the entry whose duration equals durationMins. If no entry matches, the sheet
        // preselects THIRTY_MINS, although the view model's stored value is not changed until the
        // user picks.
        val selectedDuration = SunriseDuration
            .values()
            .firstOrNull { it.duration == durationMins }
            ?: SunriseDuration.THIRTY_MINS

        SunriseDurationBottomSheet(
            selectedDuration,
            onSelected,
            onCloseClicked
        )
    }

    @Suppress("MagicNumber")
    private fun launchTimePicker() {
        // Seeds the dialog with the edited alarm's current start hour and minute. The final false
        // selects the 12-hour clock, and the chosen time is passed to onAlarmTimeChanged.
        val time = viewModel.getCurrentEditedAlarm().startTime
        TimePickerDialog(
            this,
            { _, hour, minute ->
                viewModel.onAlarmTimeChanged(hour, minute)
            },
            time.hour,
            time.minute,
            false
        ).show()
    }

    private fun launchSoundLibrary() {
        val alarm = viewModel.getCurrentEditedAlarm()
        // Passes the alarm's current sound item and its mini player data so the library opens with
        // the present state. The chosen item comes back through contentSelectionResultCallback.
        soundSelectionLauncher.launch(
            Pair(
                first = alarm.alarmSound.contentItem,
                second = alarm.toMiniPlayerData(this)
            )
        )
    }

    private fun launchColorLibrary() {
        val alarm = viewModel.getCurrentEditedAlarm()
        // Same as the sound path but with the sunrise colour item. Because the callback is shared,
        // the view model receives the picked item without knowing which launcher produced it.
        colorSelectionLauncher.launch(
            Pair(
                first = alarm.sunriseColor.contentItem,
                second = alarm.toMiniPlayerData(this)
            )
        )
    }

    companion object {

        /**
         * The input is a non-null alarm id, so screens using this contract always open the editor
         * with the edit_alarm title. The Boolean result is read back under ALARM_SAVE_RESULT_KEY.
         */
        fun createSaveAlarmContract(
            macAddress: String,
            iotDevice: IoTDevice
        ): ActivityResultContract<Long, Boolean> = SaveAlarm(
            ALARM_SAVE_RESULT_KEY
        ) { alarmId: Long ->
            // SaveAlarm puts these extras on its EditAlarmActivity intent.
            bundleOf(
                MAC_ADDRESS_KEY to macAddress,
                IOT_DEVICE_KEY to iotDevice,
                ALARM_ID_KEY to alarmId
            )
        }

        /**
         * Every extra key is built from TAG. The activity and the contract both read these
         * constants, so the two sides stay in step when TAG changes.
         */
        private const val TAG = "AlarmEditActivity"
        private const val IOT_DEVICE_KEY = "${TAG}.iot_device"
        private const val MAC_ADDRESS_KEY = "${TAG}.mac_address"
        private const val ALARM_ID_KEY = "${TAG}.alarm_id"
        private const val ALARM_SAVE_RESULT_KEY = "${TAG}.alarm_save_result"
    }
}
