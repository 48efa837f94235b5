/*
 * Hosts a Compose screen that lists a device's scheduled routines and lets the user delete, enable
 * or disable, edit or add them. The device parcelable is read lazily from the launch intent and
 * turned into a device scope. That scope backs the view model, whose routine list and view state
 * are collected into Compose state. Screen callbacks either go to the view model or start other
 * activities, passing the same device along. `newIntent` writes the two extras under the exact
 * keys that the lazy properties read back, so those strings must stay in step.
 */
package com.lornerel.rest.feature.remote.riot.manageSchedule

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.widget.Toolbar
import androidx.compose.material.DismissDirection
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.lifecycleScope
import app.analytics.LogPageViewed
import app.analytics.ScreenName
import app.iot.ScopedActivity
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.beacons.intro.BeaconsIntroActivity
import com.lornerel.rest.feature.remote.superIot.EditFormActivity
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import manageschedule.composables.ManageScheduleScreen
import app.routine4.IoTDevice
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import app.extensions.orEmpty
import app.extensions.requiredBooleanExtra
import app.ui.gesture.rememberSwipeToDeleteState
import intents.IntentFactory
import kotlinx.coroutines.launch
import logging.Logger
import domain.mapping.toParcelable
import org.koin.android.ext.android.get
import migration.prompt.ScheduleActionSheetState
import app.routine.AbstractCue
import app.routine.BedtimeBeacon
import app.routine.BaseRoutine
import app.routine.Program2
import app.routine.WakeBeacon
import app.beacon.intro.ScheduleType
import app.device.settings.EditStepType
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.composables2.appRoot
import com.lornerel.rest.base.extensions.scopedViewModel

class RiotManageScheduleActivity : ScopedActivity() {
    /**
     * Read on first access. If the extra is absent, an IllegalArgumentException is thrown at that
     * point, so the activity fails fast instead of running without a device.
     */
    override val iotDevice: IoTDeviceParcelable by lazy {
        val key = "ManageBeaconsActivity.extra.iot_device"
        val extras = intent?.extras.orEmpty()
        // The typed getter only exists from API 33 on
        val device = if (Build.VERSION.SDK_INT >= 33) {
            extras.getParcelable(key, IoTDeviceParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras.getParcelable<IoTDeviceParcelable>(key)
        }
        device ?: throw IllegalArgumentException("missing intent extra with key: $key")
    }

    /**
     * Returns `iotDevice` directly, so every use of `deviceRepository` in this class refers to the
     * same parcelable taken from the intent.
     */
    override val deviceRepository: IoTDeviceParcelable
        get() = iotDevice

    /**
     * Built once from the device parcelable. `deviceComponent` returns this cached instance, so
     * the view model scope and any other caller share one scope object.
     */
    private val client: IoTDeviceScope by lazy {
        deviceRepository.toIoTDeviceScope()
    }

    override val deviceComponent: IoTDeviceScope
        get() = client

    override val displayHomeAsUpEnabled: Boolean = true

    override val toolbar: Toolbar?
        get() = findViewById(R.id.toolbar)

    /**
     * Uses the same key that `newIntent` writes. The value only decides whether the screen opens
     * the schedule sheet on start.
     */
    private val showActionSheet: Boolean by requiredBooleanExtra(
        "ManageBeaconsActivity.extra.requestShowActionSheet"
    )

    private val viewModel: RiotManageScheduleViewModel by scopedViewModel(scope = { deviceComponent })


    /**
     * Resolved from Koin once, with synchronized initialization. It is then invoked as a function
     * to record the page view.
     */
    private val scheduleManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<LogPageViewed>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before `setContent`, so the page-view launch is queued before any UI is composed.
        logPageViewed(savedInstanceState)

        setContent {
            appRoot {
                // The initial values let the first composition draw an empty list and a default
                // `ViewState` before either flow emits.
                val routines by viewModel.scheduledRoutines.collectAsState(initial = emptyList())
                val viewState by viewModel.viewState.collectAsState(initial = RiotManageScheduleViewModel.ViewState())

                // Swipe state is keyed on the current row ids, and only end-to-start swipes are
                // accepted. Because `allowed` is always true, every row can be swiped.
                val dismissState =
                    rememberSwipeToDeleteState(viewState.scheduledItemRows.map{
                        it.id
                    }, directions = setOf(DismissDirection.EndToStart), allowed = { true })


                // Keyed on `viewState`, so a new sheet state is built whenever the view state
                // changes. This keeps the three allow flags current. The click lambdas start the
                // intro or editor screens for this same device.
                val sheetState by remember(viewState) {
                    derivedStateOf {
                        ScheduleActionSheetState(
                            allowCustomsCreation = viewState.allowAddCustoms,
                            allowBeaconsCreation = viewState.allowAddBeacons,
                            allowScheduleSleep = viewState.allowScheduleSleep,
                            onTimeForBedClick = {
                                startActivity(
                                    BeaconsIntroActivity.newBedtimeIntent(
                                        this@RiotManageScheduleActivity,
                                        deviceRepository
                                    )
                                )
                            },
                            onTimeToRiseClick = {
                                startActivity(
                                    BeaconsIntroActivity.newWakeIntent(
                                        this@RiotManageScheduleActivity,
                                        deviceRepository
                                    )
                                )
                            },
                            onCustomClick = {
                                launchAddRoutine()
                            },
                            onSleepClick = {
                                startActivity(
                                    BeaconsIntroActivity.newSleepIntent(
                                        this@RiotManageScheduleActivity,
                                        deviceRepository
                                    )
                                )
                            },
                        )
                    }
                }

                ManageScheduleScreen(
                    state = viewState,
                    actionSheetState = sheetState,
                    swipeToDeleteState = dismissState,
                    onSwipeDismissed = { id, confirmed, reset ->
                        // The sleep schedule is reset rather than removed.
                        if (viewState.scheduledItemRows.find {
                                it.id == id
                            }?.content?.scheduleType == ScheduleType.SLEEP) {
                            viewModel.removeSleepSchedule(confirmed, reset)
                        } else {
                            viewModel.removeRoutine(id, confirmed, reset)
                        }
                    },
                    onEnabledChanged = { id, enabled, confirmed ->
                        viewModel.onEnabledChanged(id, enabled, confirmed)
                    },
                    onRoutineClicked = { id ->
                        routines.find { (it as BaseRoutine).id == id }?.let {
                            launchEditPage(it as BaseRoutine)
                        }
                    },
                    onClearAction = {
                        viewModel.clearAction()
                    },
                    openScheduleSheet = showActionSheet
                )
            }
        }
    }

    private fun logPageViewed(savedInstanceState: Bundle?) {
        // A saved state exists only when the activity is being recreated, for example after
        // rotation. Skipping that case logs each visit once.
        if (null == savedInstanceState) {
            // Launched in `lifecycleScope`, so the call is cancelled if the activity is destroyed
            // first.
            lifecycleScope.launch {
                scheduleManager(
                    ScreenName.MANAGE_BEACONS,
                    viewModel.device,
                    macAddress = deviceRepository.macAddress,
                )
            }
        }
    }

    /**
     * Always opens the editor in add mode for a program, using PROGRAM for both step and phase,
     * and with no routine id.
     */
    private fun launchAddRoutine() {
        EditFormActivity.start(
            this,
            deviceRepository,
            EditableParams.Routine.Add(EditStepType.PROGRAM, EditPhaseType.PROGRAM)
        )
    }

    /**
     * Chooses the editor step and phase pair from the routine's runtime type: WakeBeacon gives
     * WAKE_BEACON, BedtimeBeacon gives BED_BEACON, Program2 gives PROGRAM, and an editable
     * ScheduledCue gives FAVORITE. Branches are checked in order, and any other type is only
     * logged.
     */
    private fun launchEditPage(routine: BaseRoutine) {
        when (routine) {
            is WakeBeacon -> {
                EditFormActivity.start(
                    this@RiotManageScheduleActivity,
                    deviceRepository,
                    EditableParams.Routine.Edit(EditStepType.WAKE_BEACON, routine.id, EditPhaseType.WAKE_BEACON)
                )
            }

            is BedtimeBeacon -> {
                EditFormActivity.start(
                    this@RiotManageScheduleActivity,
                    deviceRepository,
                    EditableParams.Routine.Edit(EditStepType.BED_BEACON, routine.id, EditPhaseType.BED_BEACON)
                )
            }
            
            is Program2 -> {
                EditFormActivity.start(
                    this@RiotManageScheduleActivity,
                    deviceRepository,
                    EditableParams.Routine.Edit(EditStepType.PROGRAM, routine.id, EditPhaseType.PROGRAM)
                )
            }

            is AbstractCue.ScheduledCue -> {
                // A scheduled cue opens the editor only when it is editable. Otherwise the tap
                // just writes a debug log and nothing opens.
                if(routine.isEditable) {
                    EditFormActivity.start(
                        this@RiotManageScheduleActivity,
                        deviceRepository,
                        EditableParams.Routine.Edit(
                            EditStepType.FAVORITE,
                            routine.id,
                            EditPhaseType.FAVORITE
                        )
                    )
                } else {
                    Logger.logDebug { "ManageBeaconsActivity.launchEditPage: Unsupported Routine Type: $routine" }
                }
            }

            else ->{
                Logger.logDebug { "ManageBeaconsActivity.launchEditPage: Unsupported Routine Type: $routine" }
            }
        }
    }

    companion object {
        /**
         * Converts the device to its parcelable form and stores it together with the sheet flag.
         * The sheet flag defaults to false, so the sheet stays closed unless asked for.
         */
        fun newIntent(
            context: Context,
            ioTDevice: IoTDevice,
            showActionSheet: Boolean = false
        ): Intent {
            return IntentFactory.create(
                context,
                RiotManageScheduleActivity::class.java,
                arrayOf(
                    "ManageBeaconsActivity.extra.iot_device" to ioTDevice.toParcelable(),
                    "ManageBeaconsActivity.extra.requestShowActionSheet" to showActionSheet,
                )
            )
        }
    }
}
