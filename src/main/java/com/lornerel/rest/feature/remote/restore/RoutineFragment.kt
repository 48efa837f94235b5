/*
 * Renders a device's restore screen in Compose: a list of the routine's enabled steps, a list of
 * alarms, and onboarding tooltip and quiz prompts. The mac address argument builds one device
 * scope that supplies the two scoped view models, while member name and onboarding progress come
 * from activity-scoped view models. Events raised by the composable arrive as UiState or
 * BedtimeZalteLio values and are routed to handlers that call view model methods, push editor
 * fragments onto the parent back stack, or start other activities. On start, an add-alarm deep
 * link in the activity intent can trigger the add flow, and a SaveStateObserver shows a snackbar
 * after a delete and pops the back stack after a restore.
 */
package com.lornerel.rest.feature.remote.restore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.base.deeplink.isRestoreAddAlarmDeepLink
import com.lornerel.rest.feature.quiz.RestoreQuizActivity
import com.lornerel.rest.feature.quiz.RestoreQuizActivity.Companion.QuizMode
import com.lornerel.rest.feature.remote.restore.viewModel.PendingEventsViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import com.lornerel.rest.feature.settings.SettingsActivity
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.MixItem
import co.vallenor.rest.domain.model.OnboardingStep
import analytics.bridge.logStepViewed
import analytics.bridge.MultiProviderAnalytics
import app.bedtime.BedtimeZalteLio
import app.bedtime.RestoreRoutines
import app.bedtime.RestoreZalteLioRowState
import app.bedtime.RestoreZalteLioRowState.LineStyle
import app.bedtime.UiState
import com.lornerel.rest.util.UIUtils
import app.core.showRequest
import app.core.hourOfDay
import app.di2.IoTDeviceScope
import app.member.viewmodel.MemberNameViewModel
import app.routine.ui.UiAlarm
import app.routine.ui.durationTextOrNull
import app.routine.ui.toZalteLio
import app.theme.Dimensions
import app.ui.adapters.setVisibleOrGone
import app.ui2.LoadingDialogFragment
import app.ui5.StringSource
import app.ui6.lazyStringArg
import logging.Logger
import app.composables2.HatchAppRoot
import nordafen.RoutineOnboardingViewModel
import routine.tooltip.createTooltip
import zaltelio.SaveStateObserver
import ui.player.BaseFragment
import com.lornerel.rest.base.extensions.scopedViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import java.util.Calendar
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class RoutineFragment : BaseFragment() {
    companion object {
        /**
         * The mac address travels in the arguments bundle so the framework can recreate the
         * fragment with it; macAddressArg reads it back from there.
         */
        fun newInstance(macAddress: String): RoutineFragment = RoutineFragment().apply {
            arguments = bundleOf(ARG_MAC_ADDRESS to macAddress)
        }

        private const val ARG_MAC_ADDRESS = "RoutineFragment.arg.mac_address"
    }

    /**
     * Resolved lazily on first access, so it must not be read before the arguments are attached.
     */
    private val macAddressArg: String by lazyStringArg(ARG_MAC_ADDRESS)

    /**
     * Built on first use and then reused, so both scoped view models below resolve inside the same
     * IoTDeviceScope for this fragment instance.
     */
    private val lazyAdapter by lazy {
        IoTDeviceScope(macAddressArg)
    }

    /**
     * The view model is created with the mac address of the device held by the scope.
     */
    private val restoreViewModel: RestoreRemoteViewModel by scopedViewModel(
        scope = { lazyAdapter },
        parameters = { parametersOf(lazyAdapter.getIoTDevice().macAddress) }
    )
    private val stepViewModel: PendingEventsViewModel by scopedViewModel(
        scope = { lazyAdapter }
    )
    /**
     * Both view models are activity-scoped and therefore shared with any other fragment of the
     * same activity that asks for them.
     */
    private val onboardingViewModel: RoutineOnboardingViewModel by activityViewModel()
    private val settingsViewModel: MemberNameViewModel by activityViewModel()
    private val routerProvider: MultiProviderAnalytics by inject()

    /**
     * Assigned in setupViewModelObserver, which onCreateView calls.
     */
    private lateinit var viewModelObserver: SaveStateObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag the fragment's menu callbacks below are not invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_routine, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Compose content is attached in setupComposeRoutines; no XML layout is inflated.
        val composeView = ComposeView(inflater.context)

        val activity = activity

        // Setup action bar
        if (activity is AppCompatActivity) activity.supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
        }
        // An empty title leaves only the up arrow in the toolbar, and the app bar is forced
        // visible for this screen.
        activity?.title = ""
        activity?.findViewById<AppBarLayout>(R.id.appBarLayout)?.setVisibleOrGone(true)

        setupComposeRoutines(composeView)
        setupViewModelObserver()

        return composeView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.settings_btn -> {
                // Open settings
                startActivity(SettingsActivity.createIntent(requireContext(), macAddressArg, false))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start; handleDeepLink clears the intent data once handled, so the deep
        // link fires only the first time.
        handleDeepLink()
    }

    private fun onAddAlarmClicked() {
        Logger.i { "User clicked Add Alarm" }

        // The dialog stays up while the default alarm is created in the coroutine below.
        val dialog = LoadingDialogFragment.builder(R.string.loading).show(childFragmentManager, LoadingDialogFragment.TAG)

        // launchWhenStarted suspends the block while the fragment is below STARTED, so the editor
        // transaction runs only in a started state.
        lifecycleScope.launchWhenStarted {
            val alarm = restoreViewModel.createDefaultAlarm()
            // A plain dismiss could throw if the fragment state were already saved. Dismissing by
            // tag also removes any other loading dialog registered under
            // the same tag.
            dialog.dismissAllowingStateLoss()
            UIUtils.dismissAnyPrev(childFragmentManager, LoadingDialogFragment.TAG)
            openAlarmEditor(alarm)
            // Opening an editor clears the frame background and hides the bottom navigation;
            // onAlarmClicked does the same after its own editor call.
            activity?.findViewById<FrameLayout>(R.id.frameLayout)?.let { frameLayout -> frameLayout.background = null }
            activity?.findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.let { bottomNave ->
                bottomNave.visibility = View.GONE
            }
        }
    }

    private fun onAlarmClicked(alarm: Alarm) {
        Logger.i { "User clicked alarm ID: ${alarm.id}" }

        openAlarmEditor(alarm)
        activity?.findViewById<FrameLayout>(R.id.frameLayout)?.let { frameLayout -> frameLayout.background = null }
        activity?.findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.let { bottomNave ->
            bottomNave.visibility = View.GONE
        }
    }

    /**
     * Selected, Checked and Failed look their id up in the alarm map built during composition;
     * requireNotNull throws IllegalArgumentException if that id is absent.
     */
    private fun handleAlarmEvent(event: UiState, alarms: Map<Long, Alarm>) {
        when (event) {
            is UiState.Idle -> onAddAlarmClicked()
            is UiState.Selected -> onAlarmClicked(requireNotNull(alarms[event.id]))
            is UiState.Checked -> onAlarmToggled(requireNotNull(alarms[event.id]), event.isChecked)
            is UiState.Failed -> onAlarmSwiped(event.id, alarms)
            is UiState.Loading -> openHelpLink()
            is UiState.Empty -> launchRestoreQuiz(QuizMode.MORNING_ROUTINE)
        }
    }

    private fun onAlarmToggled(alarm: Alarm, isActive: Boolean) {
        restoreViewModel.updateAlarm(alarm, isActive)
    }

    private fun onAlarmSwiped(alarmId: Long, alarms: Map<Long, Alarm>) {
        // The whole current alarm list is passed along with the alarm being deleted.
        restoreViewModel.deleteAlarm(requireNotNull(alarms[alarmId]), alarms.values.toList())
    }

    private fun openHelpLink() {
        // Reads the flow's current value at click time rather than a collected Compose state.
        val device = restoreViewModel.deviceStateFlow.value
        context?.showRequest(device.product, device.macAddress, device.firmware)
    }

    /**
     * Step indices here are positions among enabled steps only, matching the keys built in
     * setupComposeRoutines; an unknown index throws IllegalArgumentException.
     */
    private fun handleStepEvent(event: BedtimeZalteLio, steps: Map<Int, MixItem>) {
        when (event) {
            BedtimeZalteLio.Dismiss -> launchRestoreQuiz(QuizMode.BEDTIME_ROUTINE)
            BedtimeZalteLio.Confirm -> openRoutineEditor()
            is BedtimeZalteLio.StepClick -> onStepClicked(
                steps[event.index] ?: throw IllegalArgumentException("Unknown step at index...")
            )
        }
    }

    /**
     * Opens the restore quiz in the given mode.
     */
    private fun launchRestoreQuiz(quizMode: QuizMode) {
        // The quiz activity gets the device object from the fragment's scope, not just the mac
        // address.
        startActivity(
            RestoreQuizActivity.createIntent(requireContext(), lazyAdapter.getIoTDevice(), quizMode)
        )
    }

    private fun openRoutineEditor() {
        // The routine editor replaces this fragment in the shared container and is added to the
        // back stack, so Back returns here.
        parentFragmentManager.commit {
            replace(
                R.id.fragmentContainer,
                RoutineEditFragment.newInstance(macAddressArg),
                "RoutineEditFragment"
            )
            addToBackStack("RoutineEditFragment")
        }
    }

    private fun onStepClicked(step: MixItem) {
        Logger.i { "User clicked Step ${step.name}" }

        restoreViewModel.playZalteLio(step)
    }

    private fun selectOnboardingStep(step: OnboardingStep) {
        // Called from the tooltip's dismiss callback to record that the step was shown.
        onboardingViewModel.markStepShown(step)
    }

    private fun launchOnboardingStep(step: OnboardingStep) {
        // Called from the tooltip's shown callback and only logs the step view for the RESTORE
        // product.
        routerProvider.logStepViewed(Product.RESTORE, step)
    }

    private fun handleDeepLink() {
        val intent = activity?.intent

        intent?.data?.let { data ->
            if (data.isRestoreAddAlarmDeepLink()) {
                onAddAlarmClicked()
                // Clearing the data stops the next onStart, for example after returning from the
                // alarm editor, from opening the add flow again.
                intent.data = null
            }
        }
    }

    private fun setupComposeRoutines(composeView: ComposeView) {
        composeView.apply {
            // The composition is tied to the view lifecycle, so it is disposed when the view is
            // destroyed even if the fragment instance survives.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent {
                HatchAppRoot {
                    // Until deviceStateFlow emits, deviceState is null and the step list below is
                    // empty.
                    val deviceState by restoreViewModel.deviceStateFlow.collectAsState(null)
                    val bedtimeRoutineQuiz by stepViewModel.bedtimeRoutineQuiz.collectAsState()
                    val memberName by settingsViewModel.getMemberName().collectAsState(null)
                    val nextStep by onboardingViewModel.nextStep.collectAsState(null)
                    val sunriseAlarmQuiz by stepViewModel.sunriseAlarmQuiz.collectAsState()
                    val alarmsWithContents by restoreViewModel.alarmsWithContent.collectAsState(emptyList())

                    // Steps

                    val steps = deviceState?.routine?.steps?.filter {
                        // Disabled steps are dropped before indexing; for steps A (enabled), B
                        // (disabled), C (enabled) the pairs are 0 to A and 1 to C, so indices
                        // count enabled steps only.
                        it.enabled
                    }.orEmpty().mapIndexed { index, step ->
                        index to step
                    }
                    val realStepMap = steps.toMap()

                    // Alarms

                    val alarmMap = alarmsWithContents.associateBy { requireNotNull(it.id) }
                    // The tooltip appears only when bedtimeRoutineQuiz is true, and isQuizVisible
                    // only when it is false, so while it is still null neither appears.
                    val onboardingStep = nextStep.takeIf { bedtimeRoutineQuiz == true }

                    // The hour is read from Calendar on each recomposition, and alarms show as
                    // disabled only when the device state says so; a null state counts as enabled.
                    RestoreRoutines(
                        userName = memberName,
                        hour = Calendar.getInstance().hourOfDay(),
                        modifier = Modifier.fillMaxSize(),
                        onboardingData = onboardingStep?.let { step ->
                            step.createTooltip(
                                onShown = { launchOnboardingStep(step) },
                                onDismissed = { selectOnboardingStep(step) }
                            )
                        },
                        stepRows = createRestoreZalteLioRowStates(steps),
                        isQuizVisible = bedtimeRoutineQuiz == false,
                        alarmListState = AlarmListState.fromAlarms(
                            alarms = alarmMap.values.map { alarm -> UiAlarm.create(requireContext(), alarm) },
                            showOnboarding = sunriseAlarmQuiz == false,
                            isDisabled = deviceState?.alarmsDisabled == true
                        ),
                        onBedtimeRoutineEvent = { handleStepEvent(it, realStepMap) },
                        onAlarmEvent = { handleAlarmEvent(it, alarmMap) }
                    )
                }
            }
        }
    }

    private fun setupViewModelObserver() {
        // Both overrides call super first and then add their own reaction to the view model's save
        // state.
        viewModelObserver = object : SaveStateObserver(this@RoutineFragment, restoreViewModel) {
            override fun onDeleted(viewModel: RestoreRemoteViewModel) {
                super.onDeleted(viewModel)
                // requireView throws if the fragment has no view when the delete is reported.
                Snackbar.make(requireView(), R.string.alarm_deleted, Snackbar.LENGTH_SHORT).show()
            }

            override fun onRestored(viewModel: RestoreRemoteViewModel) {
                super.onRestored(viewModel)
                // Pops the parent back stack after a restore, removing the top entry of the
                // fragment container.
                parentFragmentManager.popBackStack()
            }
        }
    }

    /**
     * The alarm editor receives the mac address and the alarm, and the transaction is named so
     * Back returns to this screen.
     */
    private fun openAlarmEditor(alarm: Alarm) {
        parentFragmentManager.commit {
            replace(
                R.id.fragmentContainer,
                AlarmFragment.newInstance(macAddressArg, alarm),
                "AlarmFragment"
            )
            addToBackStack("AlarmFragment")
        }
    }

    @Composable
    private fun createRestoreZalteLioRowStates(
        steps: List<Pair<Int, MixItem.WithContent>>,
    ): List<RestoreZalteLioRowState> {
        // lastIndex is steps.size minus 1; for three steps it is 2, and for an empty list no row
        // is built, so the value goes unused.
        return steps.mapIndexed { index, pair ->
            createRestoreZalteLioRowState(pair, index, steps.size - 1)
        }
    }

    @Composable
    private fun createRestoreZalteLioRowState(
        pair: Pair<Int, MixItem.WithContent>,
        index: Int,
        lastIndex: Int,
    ): RestoreZalteLioRowState {
        val context = LocalContext.current
        // The index passed to toZalteLio is the step's position among enabled steps, the same key
        // used for StepClick events.
        val step = pair.second.toZalteLio(context, index = pair.first)

        // Connector lines join neighbouring rows: for three rows, row 0 hides the upper line, row
        // 2 hides the lower line and row 1 shows both; a single row hides both.
        return RestoreZalteLioRowState(
            lineAbove = if (index == 0) {
                LineStyle.GONE
            } else {
                LineStyle.ENABLED
            },
            lineBelow = if (index == lastIndex) {
                LineStyle.GONE
            } else {
                LineStyle.ENABLED
            },
            circleWidth = Dimensions.dp48,
            showMembershipDecoration = step.isPremium,
            durationText = durationTextOrNull(context, step.isMix, step.durationSeconds)?.let { StringSource.literal(it) },
            stepName = step.stepName?.let { StringSource.literal(it) },
            stepContent = step.stepTitle?.let { StringSource.literal(it) },
            colorImage = step.color?.imageUrl,
            soundImage = step.sound?.imageUrl,
            rowEnabled = step.isEnabled
        )
    }
}
