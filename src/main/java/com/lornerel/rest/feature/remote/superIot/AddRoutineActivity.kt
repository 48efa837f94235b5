/*
 * Runs a two-step flow for adding a routine to the IoT device passed in the launching intent. The
 * first step is a picker screen. Picking a routine navigates to an edit form, and the routine's
 * fields travel in the route arguments. From the edit form, the user can open color and sound
 * library activities through launchers registered in onCreate. Their non-null results are emitted
 * into replaying shared flows, which the edit form collects and hands to its view model. When the
 * form reports completion, the activity finishes with RESULT_OK.
 */
package com.lornerel.rest.feature.remote.superIot

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.analytics.LogPageViewed
import app.analytics.ScreenName
import app.composables.KidAddNewRoutineScreen
import app.composables2.appRoot
import app.content.library.ContentFilter
import app.content.library.LibraryFilter
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import app.device.settings.EditFormViewModel
import app.iot.ScopedActivity
import app.library.RoutineAction
import app.moments.ui.EditFormScreenWithViewModel
import app.routine2.AddNewRoutineViewState
import app.routine2.KidAddNewRoutineViewModel
import app.routine4.IoTDevice
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.extensions.orEmpty
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.superContentLibrary.library.SelectColorActivity
import com.lornerel.rest.feature.superContentLibrary.library.SelectColorParams
import com.lornerel.rest.feature.superContentLibrary.library.SelectColorResult
import com.lornerel.rest.feature.superContentLibrary.library.SelectSoundActivity
import com.lornerel.rest.feature.superContentLibrary.library.SelectSoundParams
import com.lornerel.rest.feature.superContentLibrary.library.SelectSoundResult
import domain.mapping.toParcelable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf
import org.koin.androidx.compose.koinViewModel

class AddRoutineActivity : ScopedActivity() {

    /**
     * Parsed from the intent extras on first access. API 33+ uses the typed getParcelable overload
     * and older releases use the untyped one. A missing extra throws IllegalArgumentException, so
     * the intent should be built with createIntent.
     */
    private val ioTDevice: IoTDeviceParcelable by lazy {
        val extras = intent?.extras.orEmpty()
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            extras.getParcelable(EXTRA_IOT_DEVICE, IoTDeviceParcelable::class.java)
        } else {
            extras.getParcelable<IoTDeviceParcelable>(EXTRA_IOT_DEVICE)
        }
        requireNotNull(parcelable) { "missing intent extra with key: $EXTRA_IOT_DEVICE" }
    }
    /**
     * deviceRepository resolves to ioTDevice, so the first access here also forces the intent
     * extras to be parsed.
     */
    private val deviceState: IoTDeviceScope by lazy { deviceRepository.toIoTDeviceScope() }

    // Results from the library screens, replayed to the edit form once it starts collecting
    private val colorResults = MutableSharedFlow<SelectColorResult>(replay = 1)
    /**
     * With replay = 1 only the latest result is kept, so an earlier result that no collector has
     * handled yet is replaced by a newer one.
     */
    private val soundResults = MutableSharedFlow<SelectSoundResult>(replay = 1)
    /**
     * Resolved from Koin on first use, under a synchronized lazy.
     */
    private val pageViewLogUseCase: LogPageViewed by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get() }
    /**
     * A null result is ignored and leaves the form unchanged. emit suspends, so it is launched in
     * lifecycleScope rather than called directly from the callback.
     */
    private val colorSelectionResultCallback: ActivityResultCallback<SelectColorResult?> by lazy {
        ActivityResultCallback { result ->
            if (result != null) lifecycleScope.launch { colorResults.emit(result) }
        }
    }
    private val soundSelectionResultCallback: ActivityResultCallback<SelectSoundResult?> by lazy {
        ActivityResultCallback { result ->
            if (result != null) lifecycleScope.launch { soundResults.emit(result) }
        }
    }

    /**
     * Assigned in onCreate because registerForActivityResult must be called before the activity is
     * started. Calling launchColorLibrary or launchSoundLibrary before that would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var soundSelectionLauncher: ActivityResultLauncher<SelectSoundParams>
    private lateinit var colorSelectionLauncher: ActivityResultLauncher<SelectColorParams>

    private val fullScreen: Boolean = true

    override val deviceRepository: IoTDeviceParcelable get() = ioTDevice

    /**
     * Always reports true, since it returns the constant fullScreen.
     */
    override fun isConnected(): Boolean {
        return fullScreen
    }

    override val deviceComponent: IoTDeviceScope get() = deviceState

    /**
     * The exit animation is applied right after super.finish. This includes the finish triggered
     * by the edit form's completion callback.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.exit_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs on every onCreate, so a recreated activity logs the page view again.
        lifecycleScope.launch {
            pageViewLogUseCase(
                    type = ScreenName.ADD_SCREEN,
                    product = deviceRepository.product
            )
        }

        // Both contracts are built from the same device, so each library activity is told which
        // device it is choosing content for.
        soundSelectionLauncher =
                registerForActivityResult(SelectSoundActivity.create(deviceRepository), soundSelectionResultCallback)
        colorSelectionLauncher =
                registerForActivityResult(SelectColorActivity.contract(deviceRepository), colorSelectionResultCallback)

        setContent {
            // appRoot receives the device scope as a lambda, so deviceComponent is only read when
            // appRoot invokes it.
            appRoot(scope = { deviceComponent.scope }) {
                val navController = rememberNavController()

                NavHost(
                        navController = navController,
                        startDestination = ScheduleRoute.Picker.path
                ) {
                    pickerNode(navController)
                    editFormNode()
                }
            }
        }
    }

    /**
     * stepIndex travels through SelectColorParams; the collector in ListenForActivityResults
     * passes result.stepIndex, not this argument, to selectColor. The enter animation is set right
     * after launching so the library slides in from the bottom.
     */
    private fun launchColorLibrary(filter: LibraryFilter, colorId: Long, stepIndex: Int) {
        colorSelectionLauncher.launch(SelectColorParams(colorId, filter, stepIndex))
        overridePendingTransition(R.anim.enter_bottom, R.anim.stay)
    }

    /**
     * The action is fixed to ADD_TO_ROUTINE. editPhaseType may be null and is passed on unchanged
     * as overridingEditPhaseType.
     */
    private fun launchSoundLibrary(filter: ContentFilter, soundId: Long, editPhaseType: EditPhaseType?, stepIndex: Int) {
        soundSelectionLauncher.launch(
                SelectSoundParams(
                        selectedSoundId = soundId,
                        soundLibraryFilter = filter,
                        selectSoundAction = RoutineAction.ADD_TO_ROUTINE,
                        overridingEditPhaseType = editPhaseType,
                        stepIndex = stepIndex
                )
        )
        overridePendingTransition(R.anim.enter_bottom, R.anim.stay)
    }

    private fun NavGraphBuilder.pickerNode(navController: NavHostController) {
        composable(route = ScheduleRoute.Picker.path) {
            val viewModel = koinViewModel<KidAddNewRoutineViewModel>()
            val state = viewModel.viewState.collectAsState(initial = AddNewRoutineViewState()).value

            // Keyed on createNewRoutine, so the effect reruns only when that value changes, and a
            // null value does nothing. The selection is cleared before navigating, and the chosen
            // routine's days, ring, schedule, start time and type are encoded into the edit form
            // route.
            LaunchedEffect(key1 = state.createNewRoutine) {
                state.createNewRoutine?.let { newRoutine ->
                    viewModel.clearSelection()
                    navController.navigate(
                            route = ScheduleRoute.EditForm.createRoute(
                                    daysOfWeek = newRoutine.daysOfWeek,
                                    onTouchRing = newRoutine.onTouchRing,
                                    scheduled = newRoutine.scheduled,
                                    startHour = newRoutine.startHour,
                                    startMinute = newRoutine.startMinute,
                                    type = newRoutine.type,
                            )
                    )
                }
            }

            KidAddNewRoutineScreen(
                    title = state.title,
                    hatchRecommendedComponents = state.hatchRecommended,
                    addRoutineComponents = state.addRoutineComponents,
            )
        }
    }

    /**
     * Registers the edit form at EditForm.routePattern with six named arguments. fromBundle turns
     * the back stack entry's arguments into the parameter passed to EditFormViewModel through Koin
     * parametersOf.
     */
    private fun NavGraphBuilder.editFormNode() {
        composable(
                route = ScheduleRoute.EditForm.routePattern,
                arguments = listOf(
                        ScheduleRoute.EditForm.typeKey,
                        ScheduleRoute.EditForm.onTouchRingKey,
                        ScheduleRoute.EditForm.scheduledKey,
                        ScheduleRoute.EditForm.startHourKey,
                        ScheduleRoute.EditForm.startMinuteKey,
                        ScheduleRoute.EditForm.daysOfWeekKey
                )
        ) { backStackEntry ->
            val viewModel = koinViewModel<EditFormViewModel> { parametersOf(fromBundle(backStackEntry.arguments)) }

            // Must sit inside this destination so library results reach this entry's view model
            // instance.
            ListenForActivityResults(viewModel)

            // Picking a color or sound calls launchColorLibrary or launchSoundLibrary. Completing
            // the form sets RESULT_OK and then calls the overridden finish, which plays the exit
            // animation.
            EditFormScreenWithViewModel(
                    viewModel = viewModel,
                    finishWithResultCallback = {
                        setResult(RESULT_OK)
                        finish()
                    },
                    launchFindColorCallback = ::launchColorLibrary,
                    launchFindSoundCallback = ::launchSoundLibrary
            )
        }
    }

    /**
     * Each effect is keyed on Unit, so it starts once when the edit form enters composition and is
     * cancelled when it leaves. Because both flows replay one value, a result emitted before
     * collection begins is still delivered. collectLatest cancels the handling of a previous
     * result if a newer one arrives.
     */
    @Composable
    private fun ListenForActivityResults(
            viewModel: EditFormViewModel
    ) {
        LaunchedEffect(Unit) {
            colorResults.collectLatest { result ->
                viewModel.selectColor(
                        result.colorId,
                        result.stepIndex
                )
            }
        }

        LaunchedEffect(Unit) {
            soundResults.collectLatest { result ->
                viewModel.selectSound(
                        result.selectedSoundId,
                        result.stepIndex
                )
            }
        }
    }

    /**
     * EXTRA_IOT_DEVICE is the only key shared between createIntent and the lazy ioTDevice read.
     */
    companion object {
        private const val EXTRA_IOT_DEVICE = "AddRoutineActivity.extra.iot_device"

        /**
         * The device is converted to its parcelable form and stored under EXTRA_IOT_DEVICE. The
         * uri becomes the intent's data and may be null.
         */
        fun createIntent(
                context: Context,
                ioTDevice: IoTDevice,
                uri: Uri?
        ): Intent {
            return Intent(context, AddRoutineActivity::class.java).apply {
                putExtras(bundleOf(EXTRA_IOT_DEVICE to ioTDevice.toParcelable()))
                data = uri
            }
        }

        /**
         * Builds the intent through createIntent and starts the activity from the given context.
         * uri defaults to null.
         */
        fun start(
                context: Context,
                ioTDevice: IoTDevice,
                uri: Uri? = null
        ) {
            context.startActivity(createIntent(context, ioTDevice, uri))
        }
    }

}
