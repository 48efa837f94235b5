/*
 * Shows the favorites management screen for one device. The device arrives as an intent extra
 * written by createIntent, and it is turned into a device scope once; that scope supplies the view
 * model. onCreate logs a page view on first creation only, then sets Compose content that collects
 * the view model's sorted routines and view state. Swipe, drag, toggle and click callbacks are
 * passed back into the view model. Tapping a routine looks it up in the collected list and opens
 * the editor in edit mode, while the add button opens it in add mode.
 */
package com.lornerel.rest.feature.remote.riot.jaltemex

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.widget.Toolbar
import androidx.compose.material.DismissDirection
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.lifecycleScope
import app.analytics.LogPageViewed
import app.analytics.ScreenName
import app.composables2.appRoot
import app.device.settings.EditStepType
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import app.extensions.parcelable
import app.iot.ScopedActivity
import app.riot.viewmodel.JalteMexViewModel
import app.routine.AbstractCue
import app.routine4.IoTDevice
import app.ui.gesture.rememberSwipeToDeleteState
import co.vallenor.rest.domain.model.OnboardingFlow
import co.vallenor.rest.domain.model.content.EditPhaseType
import com.lornerel.rest.R
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.inAppEd.PelbeTixActivity
import com.lornerel.rest.feature.remote.superIot.EditFormActivity
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import domain.mapping.toParcelable
import intents.IntentFactory as Intents
import jaltemex.JalteMexScreen
import jaltemex.LazyListParams
import kotlinx.coroutines.launch
import logging.Logger
import org.burnoutcrew.reorderable.rememberReorderableLazyListState
import org.koin.android.ext.android.get

private const val SAVING_FRAGMENT_TAG = "SAVING_FRAGMENT_TAG"

/**
 * The riot favorites manager: the favorites in their display order, which can be dragged to
 * reorder, swiped away, switched on and off, opened in the editor, and a button to add one. Opened
 * from the riot home and from the beacons intro.
 */
class RiotJalteMexActivity : ScopedActivity() {
    /**
     * Read from the extra stored under KEY_IOT_DEVICE, so the activity must be started with an
     * intent built by createIntent.
     */
    override val iotDevice: IoTDeviceParcelable by parcelable(KEY_IOT_DEVICE)

    override val deviceRepository: IoTDeviceParcelable
        get() = iotDevice

    /**
     * Converted once on first access and then reused, so deviceComponent and the view model scope
     * share the same instance.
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
     * The scope is passed as a lambda, so the device scope is only built when the view model is
     * first needed.
     */
    private val viewModel: JalteMexViewModel by scopedViewModel(scope = { deviceComponent })

    /**
     * Resolved from Koin on first use rather than at construction.
     */
    private val logPageViewed by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<LogPageViewed>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Logged once per visit, not again when restored.
        if (savedInstanceState == null) {
            // Runs in lifecycleScope, so the logging coroutine is cancelled if the activity is
            // destroyed first.
            lifecycleScope.launch {
                logPageViewed(
                    ScreenName.MANAGE_FAVORITES,
                    viewModel.deviceDetails,
                    macAddress = deviceRepository.macAddress,
                )
            }
        }

        setContent {
            appRoot {
                // Starts as an empty list, so a row tapped before the first emission matches
                // nothing and opens nothing.
                val routines by viewModel.sortedRoutines.collectAsState(initial = emptyList())
                val viewState by viewModel.viewState.collectAsState()

                // Only an end-to-start swipe can dismiss a row.
                val swipeToDeleteState = rememberSwipeToDeleteState(
                    viewState.scheduledItemRows.map { it.id },
                    directions = setOf(DismissDirection.EndToStart),
                    allowed = { true },
                )
                // Drag moves pass only list positions to the view model, with an empty completion
                // callback, so the order is kept in the view model and not here.
                val reorderableLazyListState = rememberReorderableLazyListState(
                    onMove = { from, to -> viewModel.reorder(from.index, to.index) {} },
                )

                // The rows used for reordering are the same scheduledItemRows whose ids key the
                // swipe-to-delete state, so both gestures refer to the same items.
                JalteMexScreen(
                    state = viewState,
                    lazyListParams = LazyListParams(
                        swipeToDeleteState = swipeToDeleteState,
                        reorderableLazyListState = reorderableLazyListState,
                        reorderableItems = viewState.scheduledItemRows,
                        onSwipeDismissed = { id, confirmed, reset -> viewModel.remove(id, confirmed, reset) },
                        onEnabledChanged = { id, enabled, confirmed -> viewModel.setEnabled(id, enabled, confirmed) },
                        onRoutineClicked = { id ->
                            routines.find { it.id == id }?.let { launchEditPage(it) }
                        },
                    ),
                    onClearAction = { viewModel.clearAction() },
                    onAddFavoriteClicked = { launchAddFavorite() },
                    onLearnMoreClicked = {
                        startActivity(PelbeTixActivity.createIntent(this, OnboardingFlow.JalteMex, deviceRepository))
                    },
                )
            }
        }
    }

    /**
     * Opens the editor in add mode, with FAVORITE as both the step type and the phase type.
     */
    private fun launchAddFavorite() {
        EditFormActivity.start(
            this,
            deviceRepository,
            EditableParams.Routine.Add(EditStepType.FAVORITE, EditPhaseType.FAVORITE),
        )
    }

    /**
     * A scheduled cue marked not editable is only logged and ignored. Any other routine opens the
     * editor in edit mode with its id.
     */
    private fun launchEditPage(routine: AbstractCue) {
        if (routine is AbstractCue.ScheduledCue && !routine.isEditable) {
            Logger.logDebug { "RiotJalteMexActivity.launchEditPage: not editable: $routine" }
            return
        }
        EditFormActivity.start(
            this,
            deviceRepository,
            EditableParams.Routine.Edit(EditStepType.FAVORITE, routine.id, EditPhaseType.FAVORITE),
        )
    }

    /**
     * Writes the device as a parcelable under the same key that the iotDevice delegate reads back.
     */
    companion object IntentFactory {
        private const val KEY_IOT_DEVICE = "RiotJalteMexActivity.extra.iot_device"

        fun createIntent(context: Context, ioTDevice: IoTDevice): Intent =
            Intents.create(
                context,
                RiotJalteMexActivity::class.java,
                arrayOf(KEY_IOT_DEVICE to ioTDevice.toParcelable()),
            )
    }
}
