/*
 * Runs the screens for adding or editing kid routines, routine steps and playlists for one IoT
 * device, as a Compose navigation graph inside a single activity. Callers start it through the
 * companion launch functions. These put the device, optional schedule and touch-ring flags and a
 * serializable start route into intent extras, and the start route chooses the first graph node.
 * Routes carry EditableParams as JSON strings: they are encoded with the base EditableParams
 * serializer before navigating and decoded in the destination to build a Koin view model. Colour,
 * sound and step editors run as child activities. Their results arrive through launchers
 * registered in onCreate, whose callbacks emit into shared flows that composables collect and pass
 * to the current view model. The activity finishes when a form finishes, a custom schedule is
 * saved or a playlist is published.
 */
package com.lornerel.rest.feature.remote.superIot

import theme.subtitle
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import co.vallenor.android.utils.dimView
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine.KidRoutine
import co.vallenor.rest.usecase.device.CheckIfKidsIASupportedUseCase
import co.vallenor.rest.usecase.logging.PageViewSource
import co.vallenor.rest.usecase.obvalor.ObvaLorUseCase
import collections.immutableListOf
import com.lornerel.lib.di.DeviceScope
import app.di2.toIoTDeviceScope
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.base.extensions.nullableExtra
import app.paywall2.PaywallIntentFactory
import app.analytics.ScreenSourceId
import paywall3.PlacementType
import com.lornerel.rest.composables.animation.defaultEnterTransition
import com.lornerel.rest.composables.animation.defaultExitTransition
import com.lornerel.rest.connectivity.iot.BaseIoTDeviceActivity
import com.lornerel.rest.feature.edit.EditFormScreen
import app.device.settings.EditFormViewModel
import com.lornerel.rest.feature.edit.EditNavigationTarget
import com.lornerel.rest.feature.edit.LibraryColorParams
import com.lornerel.rest.feature.edit.LibrarySoundParams
import com.lornerel.rest.feature.edit.configs.EditFormType
import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.edit.configs.Exclusions
import com.lornerel.rest.feature.edit.configs.RoutineField
import com.lornerel.rest.feature.remote.kid.composables.AddNewRoutineContent
import app.routine2.AddNewRoutineViewState
import com.lornerel.rest.feature.remote.kid.composables.EditPlaylistScreen
import com.lornerel.rest.feature.remote.kid.viewModel.KidAddNewRoutineViewModel
import com.lornerel.rest.feature.remote.viewModel.EditPlaylistAction
import com.lornerel.rest.feature.remote.viewModel.EditPlaylistSavingStatus
import com.lornerel.rest.feature.remote.viewModel.EditPlaylistViewModel
import com.lornerel.rest.feature.remote.viewModel.NavigationEvent
import settings.SettingsActivity
import com.lornerel.rest.feature.superContentLibrary.library.SelectColorActivity
import com.lornerel.rest.feature.superContentLibrary.library.SelectColorParams
import com.lornerel.rest.feature.superContentLibrary.library.SelectColorResult
import com.lornerel.rest.feature.superContentLibrary.library.SelectSoundActivity
import com.lornerel.rest.feature.superContentLibrary.library.SelectSoundParams
import com.lornerel.rest.feature.superContentLibrary.library.SelectSoundResult
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.koin.android.ext.android.inject
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import domain.mapping.toParcelable
import scope.ProvideScope

/**
 * Hosts the navigation flow for adding or editing kid routines, routine steps and playlists of an IoT device.
 */
class AddOrEditActivity : BaseIoTDeviceActivity() {

    /**
     * The non-null assertion throws if the extra is missing. Every companion builder sets it, and
     * onCreate reads it when it builds the result contracts, so a bad intent fails at creation.
     */
    private val iotDevice: IoTDeviceParcelable by lazy { intent.getParcelableExtra(EXTRA_IOT_DEVICE)!! }

    /**
     * Only launchSchedule supplies this extra, so it is null for the routine and playlist entry
     * points. It is forwarded unchanged to the picker view model.
     */
    private val schedule: Boolean? by nullableExtra(EXTRA_SCHEDULE)

    private val touchRing: Boolean? by nullableExtra(EXTRA_TOUCH_RING)

    /**
     * Must be a Routes value put in by one of the companion builders: Picker, AddOrEditRoutine or
     * EditPlaylist. A missing extra fails on the non-null assertion, and another type fails on the
     * cast.
     */
    private val startDestination: Routes by lazy { intent.getSerializableExtra(EXTRA_START_DESTINATION)!! as Routes }
    private val paywallIntentFactory: PaywallIntentFactory by inject()

    /**
     * Built lazily from the device, so every reader shares one scope. ProvideScope exposes it to
     * the composables, and launchPaywall resolves the device from it.
     */
    override val iotDeviceScope: DeviceScope by lazy { iotDevice.toIoTDeviceScope() }

    override fun getIoTDevice(): IoTDeviceParcelable = iotDevice

    private val deviceUseCase: CheckIfKidsIASupportedUseCase by inject()

    private val obvaLorUseCase: ObvaLorUseCase by inject()

    /**
     * With replay 1 and no extra buffer, emit never suspends, and the newest result is kept for a
     * collector that subscribes later. For example, the form's collector may restart after the
     * child activity closes. A new collector also receives that last value again.
     */
    internal val colorSelectionFlow = MutableSharedFlow<SelectColorResult>(1, 0)
    internal val soundSelectionFlow = MutableSharedFlow<SelectSoundResult>(1, 0)
    /**
     * Has no replay and no buffer, so an emit with no active collector is dropped. A step result
     * reaches the playlist view model only while the EditStep effect in HandlePlaylistNavEvents is
     * collecting.
     */
    internal val editStepFlow = MutableSharedFlow<EditableParams.Step.StepState>()

    /**
     * Assigned in onCreate because the Activity Result API requires registration before the
     * activity reaches STARTED. Launching before onCreate would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var soundSelectionLauncher: ActivityResultLauncher<SelectSoundParams>
    private lateinit var colorSelectionLauncher: ActivityResultLauncher<SelectColorParams>
    private lateinit var editFormLauncher: ActivityResultLauncher<EditableParams.Step.AddOrEditForResult>

    override val isBackEnabled = true

    /**
     * A null result, such as a cancelled picker, is ignored. Because emit is a suspend function,
     * it runs in a coroutine on lifecycleScope.
     */
    private val colorSelectionResultCallback by lazy {
        ActivityResultCallback<SelectColorResult?> { result ->
            result?.let { lifecycleScope.launch { colorSelectionFlow.emit(it) } }
        }
    }

    /**
     * Works like the colour callback: a null result is skipped, and the rest are emitted into
     * soundSelectionFlow for ListenForActivityResults to pass on.
     */
    private val soundSelectionResultCallback by lazy {
        ActivityResultCallback<SelectSoundResult?> { result ->
            result?.let { lifecycleScope.launch { soundSelectionFlow.emit(it) } }
        }
    }

    private val playlistItemEditResultCallback by lazy {
        // The result type is non-null, so every returned step state is emitted. Delivery still
        // depends on editStepFlow having a collector at that moment.
        ActivityResultCallback<EditableParams.Step.StepState> { state ->
            lifecycleScope.launch { editStepFlow.emit(state) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.dimView()

        // All three launchers are built from the same device, so each child activity works on the
        // device this activity was opened for.
        soundSelectionLauncher = registerForActivityResult(
            SelectSoundActivity.resultContract(iotDevice),
            soundSelectionResultCallback,
        )

        colorSelectionLauncher = registerForActivityResult(
            SelectColorActivity.resultContract(iotDevice),
            colorSelectionResultCallback,
        )

        editFormLauncher = registerForActivityResult(
            EditFormActivity.resultContract(iotDevice),
            playlistItemEditResultCallback,
        )

        setContent {
            // The scope provider gives composables in the graph access to the device's scope,
            // which is where Koin view models resolve their dependencies.
            ProvideScope(scopeProvider = { iotDeviceScope.scope }) {
                val navController = rememberNavController()
                NavHost(
                    navController = navController,
                    startDestination = startDestination,
                ) {
                    pickerNode(navController)
                    // Back only pops this destination. A saved schedule reports RESULT_OK and
                    // closes the whole activity.
                    addCustomizedScheduleNode(
                        onBackPressed = { navController.popBackStack() },
                        onNewScheduleSaved = {
                            setResult(RESULT_OK)
                            finish()
                        },
                    )
                    addRoutineNode(navController)
                    addPlaylistNode()
                    editPlaylistNode()
                }
            }
        }
    }

    /**
     * Overridden so that every way of closing (form finished, schedule saved, playlist published)
     * slides the screen out to the bottom.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.exit_bottom)
    }

    /**
     * Copies the form's library request into SelectColorParams, including the step index. That
     * index comes back in SelectColorResult, so ListenForActivityResults can apply the colour to
     * the right step.
     */
    private fun launchColorSelection(edit: LibraryColorParams) {
        colorSelectionLauncher.launch(
            SelectColorParams(
                edit.id,
                edit.libraryContentFilter,
                edit.colorLibraryFilter,
                edit.index,
                edit.name,
            ),
        )
        overridePendingTransition(R.anim.enter_bottom, R.anim.stay)
    }

    /**
     * Works like launchColorSelection, but also carries the sound type. The result travels through
     * soundSelectionFlow to selectSound with its step index.
     */
    private fun launchSoundSelection(edit: LibrarySoundParams) {
        soundSelectionLauncher.launch(
            SelectSoundParams(
                edit.id,
                edit.libraryContentFilter,
                edit.soundLibraryFilter,
                edit.type,
                edit.index,
                edit.name,
            ),
        )
        overridePendingTransition(R.anim.enter_bottom, R.anim.stay)
    }

    /**
     * The device is resolved from the device scope inside a coroutine. ScreenSourceId.valueOf
     * needs a constant with the same name as the PageViewSource, or it throws
     * IllegalArgumentException.
     */
    internal fun launchPaywall(source: PageViewSource) {
        lifecycleScope.launch {
            startActivity(
                paywallIntentFactory.makePaywallIntent(
                    this@AddOrEditActivity,
                    iotDeviceScope.scope.get<app.routine4.IoTDevice>(),
                    ScreenSourceId.valueOf(source.name),
                    placementType = PlacementType.General,
                ),
            )
            overridePendingTransition(R.anim.enter_bottom, R.anim.stay)
        }
    }

    private fun openSettings() {
        // Opens settings for the device from the base class as a modal, leaving this activity on
        // the back stack.
        startActivity(SettingsActivity.createIntent(this, getDevice(), isModal = true))
    }

    /**
     * Turns a form's playlist request into a navigation route. Add builds a FLEX kid Routine.Add
     * with the form's fields and scheduled flag, and Edit builds a Routine.Edit for the routine
     * id. Both are encoded with the base EditableParams serializer so the playlist node, which
     * decodes as EditableParams, gets the concrete subtype back.
     */
    private fun openPlaylist(
        navController: NavHostController,
        editParams: EditNavigationTarget,
    ) {
        when (editParams) {
            is EditNavigationTarget.Add -> {
                val params = EditableParams.Routine.Add(
                    EditFormType.FLEX,
                    EditPhaseType.KID,
                    editParams.fields,
                    editParams.scheduled,
                )
                navController.navigate(
                    Routes.AddPlaylist(Json.encodeToString(EditableParams.serializer(), params)),
                )
            }
            is EditNavigationTarget.Edit -> {
                val params = EditableParams.Routine.Edit(
                    EditFormType.FLEX,
                    editParams.routineId,
                    EditPhaseType.KID,
                )
                navController.navigate(
                    Routes.EditPlaylist(Json.encodeToString(EditableParams.serializer(), params)),
                )
            }
        }
    }

    /**
     * Shared by both form destinations. Finishing the form reports RESULT_OK and closes the
     * activity. Library pickers, paywall and settings open other activities, and playlist requests
     * stay in this graph.
     */
    @Composable
    private fun EditFormScaffold(
        viewModel: EditFormViewModel,
        navController: NavHostController,
    ) {
        ListenForActivityResults(viewModel)
        EditFormScreen(
            viewModel = viewModel,
            onFinished = { _ ->
                setResult(RESULT_OK)
                finish()
            },
            onSelectColor = ::launchColorSelection,
            onSelectSound = ::launchSoundSelection,
            onShowPaywall = ::launchPaywall,
            onOpenSettings = ::openSettings,
            onOpenPlaylist = { playlistEditParams -> openPlaylist(navController, playlistEditParams) },
        )
    }

    /**
     * Each effect is keyed on Unit, so it starts when the form enters composition and is cancelled
     * when the form leaves. Results from child activities are therefore applied only to the form
     * on screen. With collectLatest, a newer result cancels the handling of an older one that is
     * still running.
     */
    @Composable
    private fun ListenForActivityResults(viewModel: EditFormViewModel) {
        LaunchedEffect(Unit) {
            colorSelectionFlow.collectLatest { viewModel.selectColor(it.colorId, it.stepIndex) }
        }
        LaunchedEffect(Unit) {
            soundSelectionFlow.collectLatest { viewModel.selectSound(it.selectedSoundId, it.stepIndex) }
        }
    }

    @Composable
    private fun HandlePlaylistNavEvents(
        navigationEvent: NavigationEvent?,
        viewModel: EditPlaylistViewModel,
    ) {
        // May be null when no dispatcher owner is provided. The re-dispatch below then does
        // nothing.
        val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
        // Starts enabled, so the first back press goes to the view model instead of popping.
        // Nothing sets it back to true, so after a Close event, back behaves normally for the rest
        // of this composition.
        var backHandlerEnabled by remember { mutableStateOf(true) }

        // Once the handler is disabled, the pending back press goes on to the system.
        LaunchedEffect(backHandlerEnabled) {
            if (!backHandlerEnabled) {
                onBackPressedDispatcher?.onBackPressed()
            }
        }

        // The view model decides what Back means, for example closing or asking to discard. It
        // answers with a Close navigation event instead of popping directly.
        BackHandler(backHandlerEnabled) {
            viewModel.onAction(EditPlaylistAction.Back)
        }

        // Keyed on the event, so a new event cancels the previous effect. This includes a
        // collector that is still waiting for a step result.
        LaunchedEffect(navigationEvent) {
            when (navigationEvent) {
                is NavigationEvent.Close -> backHandlerEnabled = false
                is NavigationEvent.EditStep -> {
                    // The edited step comes back through playlistItemEditResultCallback into
                    // editStepFlow. The collector below runs until the event changes or the
                    // destination leaves, and a result emitted outside that window is lost.
                    editFormLauncher.launch(navigationEvent.params)
                    editStepFlow.collectLatest { viewModel.onAction(EditPlaylistAction.StepEdited(it)) }
                }
                else -> Unit
            }
        }
    }

    /**
     * Start node for launchSchedule. The schedule and touch-ring extras preset the picker's
     * options.
     */
    private fun NavGraphBuilder.pickerNode(
        navController: NavHostController,
    ) = composable<Routes.Picker> {
        val viewModel = koinViewModel<KidAddNewRoutineViewModel> {
            parametersOf(KidAddNewRoutineViewModel.Parameters(schedule, touchRing))
        }

        // Shows an empty AddNewRoutineViewState until the view model's first emission.
        val viewState by viewModel.uiState.collectAsState(AddNewRoutineViewState())

        // Runs again whenever the events list changes, and each run navigates for every
        // RoutineResult in that list.
        LaunchedEffect(viewState.events) {
            viewState.events.forEach { event ->
                if (event is AddNewRoutineViewState.Event.RoutineResult) {
                    handlePickerSelection(event, navController)
                }
            }
        }

        AddNewRoutineContent(
            viewState.title,
            viewState.subtitle,
            viewState.primaryOptions,
            viewState.routineOptions,
        )
    }

    private fun NavGraphBuilder.addCustomizedScheduleNode(
        onBackPressed: () -> Unit,
        onNewScheduleSaved: () -> Unit,
    ) = composable<Routes.AddCustomizedSchedule> {
        AddCustomizedScheduleScreen(onBackPressed, onNewScheduleSaved)
    }

    /**
     * Both transition lambdas are reused for push and pop, so entering and leaving the step editor
     * animate the same way in both directions.
     */
    private fun NavGraphBuilder.addRoutineNode(navController: NavHostController) {
        val enterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
            defaultEnterTransition()
        }
        val exitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
            defaultExitTransition()
        }
        // Step-edit route: the index, routine id and type come from the route's own fields instead
        // of JSON, and createEditStep fixes the exclusions.
        composable<Routes.EditZalteLio>(
            enterTransition = enterTransition,
            exitTransition = exitTransition,
            popEnterTransition = enterTransition,
            popExitTransition = exitTransition,
        ) { backStackEntry ->
            val route = backStackEntry.toRoute<Routes.EditZalteLio>()
            val viewModel = koinViewModel<EditFormViewModel> { parametersOf(createEditStep(route)) }
            EditFormScaffold(viewModel, navController)
        }
        composable<Routes.AddOrEditRoutine> { backStackEntry ->
            val route = backStackEntry.toRoute<Routes.AddOrEditRoutine>()
            // The JSON comes from openPlaylist, handlePickerSelection or buildRoutineIntent, all
            // encoded with the base serializer that this decode expects.
            val params = Json.decodeFromString<EditableParams>(route.editableParamsJson)
            val viewModel = koinViewModel<EditFormViewModel> { parametersOf(params) }
            EditFormScaffold(viewModel, navController)
        }
    }

    /**
     * Chooses one of three targets. A product without kids support gets a full Routine.Add form. A
     * supported product with more than one routine of the type gets the playlist editor. A
     * supported product with zero or one routine gets a plain step form.
     */
    private fun handlePickerSelection(
        result: AddNewRoutineViewState.Event.RoutineResult,
        navController: NavHostController,
    ) {
        // For example, an unsupported product with type SLEEP and scheduled true opens
        // AddOrEditRoutine with a Routine.Add carrying the start time and days.
        if (!deviceUseCase.isKidsIASupported(iotDevice.hbProduct)) {
            val params = createAddRoutine(
                type = result.type,
                onTouchRing = result.touchRing,
                scheduled = result.scheduled,
                startHour = result.startHour,
                startMinute = result.startMinute,
                daysOfWeek = result.daysOfWeek,
            )
            navController.navigate(
                Routes.AddOrEditRoutine(Json.encodeToString(EditableParams.serializer(), params)),
            ) {
                // Stops a second copy of the same destination from being pushed on top if the
                // picker event is handled again.
                launchSingleTop = true
            }
            return
        }

        // Any form type other than WAKE, SLEEP and FLEX counts as a FLEX routine for the count
        // below.
        val routineType = result.type.toKidRoutineType()

        // Strictly more than one: a count of 2 opens the playlist editor, and a count of 1 or 0
        // falls through to the single step form.
        val shouldLaunchSequenceScheduler = obvaLorUseCase
            .getRoutineCount(routineType)
            .let { it > 1 }

        if (shouldLaunchSequenceScheduler) {
            // Both parts must be present. Hour 7 with a null minute gives no start-time field at
            // all.
            val startTime = if (result.startHour != null && result.startMinute != null) {
                RoutineField.RoutineStartTime(
                    hour = result.startHour,
                    minute = result.startMinute,
                )
            } else {
                null
            }

            // An empty day list is treated the same as null, so no Repeat field is added.
            val repeat = result.daysOfWeek?.takeIf { it.isNotEmpty() }?.let { RoutineField.Repeat(it) }
            val params = EditableParams.Routine.Add(
                type = result.type,
                phaseType = EditPhaseType.KID,
                fields = immutableListOf(
                    RoutineField.IsOnTouchRing(result.touchRing),
                    RoutineField.Scheduled(result.scheduled),
                    startTime,
                    repeat,
                ),
                forceSchedule = result.scheduled,
            )

            navController.navigate(
                Routes.AddPlaylist(Json.encodeToString(EditableParams.serializer(), params)),
            ) {
                launchSingleTop = true
            }
            return
        }

        // Passes only type and scheduled. Touch ring, start time and days from the picker are not
        // carried into the step form.
        val params = createAddStep(
            type = result.type,
            scheduled = result.scheduled,
        )
        navController.navigate(
            Routes.AddOrEditRoutine(Json.encodeToString(EditableParams.serializer(), params)),
        ) {
            launchSingleTop = true
        }
    }

    /**
     * Opened by a form's Add request or by the picker's sequence branch. The view model is built
     * from the decoded Routine params.
     */
    private fun NavGraphBuilder.addPlaylistNode() = composable<Routes.AddPlaylist> { backStackEntry ->
        val route = backStackEntry.toRoute<Routes.AddPlaylist>()
        val params = Json.decodeFromString<EditableParams>(route.editableParamsJson)
        val viewModel = koinViewModel<EditPlaylistViewModel> { parametersOf(params) }

        val viewState by viewModel.viewState.collectAsState()

        val navigationEvent = viewState.navigationEvent
        val status = viewState.savingStatus

        // Keyed on the saving status, so it runs again on each status change. Only Published
        // closes the activity, and no result code is set first.
        LaunchedEffect(status) {
            when (viewState.savingStatus) {
                is EditPlaylistSavingStatus.Published -> {
                    finish()
                }
                else -> Unit
            }
        }

        HandlePlaylistNavEvents(navigationEvent, viewModel)
        EditPlaylistScreen(viewState, viewModel::onAction)
    }

    /**
     * Same wiring as addPlaylistNode for an existing routine. It is reached from openPlaylist or
     * directly as the start route from launchEditPlaylist.
     */
    private fun NavGraphBuilder.editPlaylistNode() = composable<Routes.EditPlaylist> { backStackEntry ->
        val route = backStackEntry.toRoute<Routes.EditPlaylist>()
        val params = Json.decodeFromString<EditableParams>(route.editableParamsJson)
        val viewModel = koinViewModel<EditPlaylistViewModel> { parametersOf(params) }

        val viewState by viewModel.viewState.collectAsState()

        val navigationEvent = viewState.navigationEvent
        HandlePlaylistNavEvents(navigationEvent, viewModel)

        val status = viewState.savingStatus

        // As in addPlaylistNode, publishing closes the whole activity, even if this node was
        // reached from another destination in the graph.
        LaunchedEffect(status) {
            when (viewState.savingStatus) {
                is EditPlaylistSavingStatus.Published -> {
                    finish()
                }
                else -> Unit
            }
        }

        EditPlaylistScreen(viewState, viewModel::onAction)
    }

    /**
     * Hides the schedule section when the routine is not scheduled. For example, scheduled=false
     * gives [Schedule], and scheduled=true gives an empty list.
     */
    private fun createAddStep(type: EditFormType, scheduled: Boolean): EditableParams.Step.Add {
        val exclusions = mutableListOf<Exclusions>()
        if (!scheduled) {
            exclusions.add(Exclusions.Schedule)
        }
        return EditableParams.Step.Add(
            0,
            -1L,
            EditPhaseType.KID,
            type,
            exclusions.toList(),
        )
    }

    /**
     * Always hides both the schedule and playlist sections, because this form edits a single step
     * of an existing routine.
     */
    private fun createEditStep(route: Routes.EditZalteLio): EditableParams.Step.Edit {
        val exclusions = listOf(
            Exclusions.Schedule,
            Exclusions.Playlist,
        )
        return EditableParams.Step.Edit(
            route.index,
            route.routineId,
            EditPhaseType.KID,
            route.type,
            exclusions,
        )
    }

    /**
     * Builds the same field list as the sequence branch of handlePickerSelection. The start time
     * needs both hour and minute, days are dropped when null or empty, and forceSchedule mirrors
     * scheduled.
     */
    private fun createAddRoutine(
        type: EditFormType,
        onTouchRing: Boolean,
        scheduled: Boolean,
        startHour: Int?,
        startMinute: Int?,
        daysOfWeek: List<Boolean>?,
    ): EditableParams.Routine.Add {
        val startTime = if (startHour != null && startMinute != null) {
            RoutineField.RoutineStartTime(
                hour = startHour,
                minute = startMinute,
            )
        } else {
            null
        }

        return EditableParams.Routine.Add(
            type = type,
            phaseType = EditPhaseType.KID,
            fields = immutableListOf(
                RoutineField.IsOnTouchRing(onTouchRing),
                RoutineField.Scheduled(scheduled),
                startTime,
                daysOfWeek.takeIf { !it.isNullOrEmpty() }?.let { RoutineField.Repeat(it) },
            ),
            forceSchedule = scheduled,
        )
    }

    /**
     * Any EditFormType outside the three listed falls back to FLEX.
     */
    private fun EditFormType.toKidRoutineType(): KidRoutine.RoutineType = when (this) {
        EditFormType.WAKE -> KidRoutine.RoutineType.WAKE
        EditFormType.SLEEP -> KidRoutine.RoutineType.SLEEP
        EditFormType.FLEX -> KidRoutine.RoutineType.FLEX
        else -> KidRoutine.RoutineType.FLEX
    }

    companion object {
        /**
         * The extra keys are private, so intents for this activity are only meant to be built by
         * the launch helpers below.
         */
        private const val EXTRA_IOT_DEVICE = "AddOrEditActivity.extra.iot_device"
        private const val EXTRA_SCHEDULE = "AddOrEditActivity.extra.schedule"
        private const val EXTRA_TOUCH_RING = "AddOrEditActivity.extra.touch_ring"
        private const val EXTRA_START_DESTINATION = "AddOrEditActivity.extra.start_destination"

        /**
         * Opens the flow on the routine picker.
         */
        fun launchSchedule(
            context: Context,
            ioTDevice: IoTDevice,
            forceScheduleEnabled: Boolean? = null,
            forceTouchRingEnable: Boolean? = null,
            uri: Uri? = null,
        ) {
            // Opens on the picker with the optional preset flags.
            context.startActivity(
                buildScheduleIntent(context, ioTDevice, forceScheduleEnabled, forceTouchRingEnable, uri),
            )
        }

        /**
         * Opens the flow on the add or edit form for [editableParams].
         */
        fun launchAddRoutine(
            context: Context,
            ioTDevice: IoTDevice,
            editableParams: EditableParams,
            uri: Uri? = null,
        ) {
            // Skips the picker and opens the form directly with the caller's params.
            context.startActivity(
                buildRoutineIntent(context, ioTDevice, editableParams, uri),
            )
        }

        /**
         * Opens the flow on the playlist editor for [editableParams].
         */
        fun launchEditPlaylist(
            context: Context,
            ioTDevice: IoTDevice,
            editableParams: EditableParams,
            uri: Uri? = null,
        ) {
            // Puts in only the device and the start route, so schedule and touchRing read as null
            // here.
            context.startActivity(
                Intent(context, AddOrEditActivity::class.java).apply {
                    putExtras(
                        bundleOf(
                            EXTRA_IOT_DEVICE to ioTDevice.toParcelable(),
                            EXTRA_START_DESTINATION to Routes.EditPlaylist(encodeParams(editableParams)),
                        ),
                    )
                    // A null uri leaves the intent without data.
                    data = uri
                },
            )
        }

        private fun buildScheduleIntent(
            context: Context,
            ioTDevice: IoTDevice,
            forceScheduleEnabled: Boolean?,
            forceTouchRingEnable: Boolean?,
            uri: Uri?,
        ): Intent = Intent(context, AddOrEditActivity::class.java).apply {
            // The schedule and touch-ring flags may be null. This covers the case where the caller
            // does not force either option.
            putExtras(
                bundleOf(
                    EXTRA_IOT_DEVICE to ioTDevice.toParcelable(),
                    EXTRA_SCHEDULE to forceScheduleEnabled,
                    EXTRA_TOUCH_RING to forceTouchRingEnable,
                    EXTRA_START_DESTINATION to Routes.Picker,
                ),
            )
            data = uri
        }

        private fun buildRoutineIntent(
            context: Context,
            ioTDevice: IoTDevice,
            editableParams: EditableParams,
            uri: Uri?,
        ): Intent {
            return Intent(context, AddOrEditActivity::class.java).apply {
                putExtras(
                    bundleOf(
                        EXTRA_IOT_DEVICE to ioTDevice.toParcelable(),
                        EXTRA_START_DESTINATION to Routes.AddOrEditRoutine(encodeParams(editableParams)),
                    ),
                )
                data = uri
            }
        }

        /**
         * Uses the base serializer so AddOrEditRoutine and EditPlaylist can decode the string as
         * EditableParams and get the concrete subtype back.
         */
        private fun encodeParams(editableParams: EditableParams): String =
            Json.encodeToString(EditableParams.serializer(), editableParams)
    }
}
