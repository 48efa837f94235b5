/*
 * Drives a sequence of morning hardware onboarding screens, HW1 to HW6, for one device identified
 * by macAddress. onNextMorningScreen picks the next screen from the current one, the subscriber's
 * premium flag and the pending screen flags, then disables the next button. A per-screen
 * countdown, or a matching device change seen in observeDeviceState, enables the button again. The
 * first two screens also feed the first Alarm routine's sunrise colour into a preview controller.
 * Reaching HW6 logs the end step and schedules an AlarmToggleOnboarding event five minutes ahead.
 */
package onboarding4

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.DeviceRecordStore
import app.content.playback.PreviewingContent
import app.events.ClearPendingEvent
import app.events.PendingEventsQuery
import app.onboarding.state.HWOnboardingDeviceStateInfo
import app.preview.PreviewStateSupport
import app.preview.TooltipVisibilityController
import app.routine.Alarm
import app.obvalor.GetAllScheduledRoutinesUseCase
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.OnboardingStep
import co.vallenor.rest.domain.model.ScheduledEventType
import co.vallenor.rest.domain.model.ScreenFlag
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import paywall.OnboardingStepViewLogger
import paywall2.GetSubscriberInfo

class RestoreV4MorningHWOnboardingViewModel(
    private val macAddress: String,
    getSubscriberInfo: GetSubscriberInfo,
    getPendingOneTimeEventsUseCase: PendingEventsQuery,
    deviceStateEmitter: DeviceState,
    private val logOnboardingStepViewed: OnboardingStepViewLogger,
    private val clearPendingEvent: ClearPendingEvent,
    getAllRoutines: GetAllScheduledRoutinesUseCase,
    previewStateSupport: PreviewStateSupport,
    private val scheduledEventRepository: DeviceRecordStore
) : ViewModel() {

    // Device state tracking
    private var deviceState: HWOnboardingDeviceStateInfo? = null

    // Timer management
    private var screenTimerJob: Job? = null
    /**
     * Holds the one pending countdown for the current screen; each screen-entry helper replaces it
     * after cancelling the previous one, so at most one countdown can enable the button.
     */
    private var advanceTimerJob: Job? = null

    // UI state
    val uiStateHolder = MutableStateFlow(
            MorningHWOnboardingState(
                enableNextButton = true,
                screenInfo = OnboardingScreen.HW1()
            )
        )

    /** Read-only view of uiStateHolder for the screen. */
    val uiState: StateFlow<MorningHWOnboardingState> = uiStateHolder.asStateFlow()

    /**
     * Collected eagerly so that value already holds real subscriber data by the time
     * onNextMorningScreen reads it at HW2; until the first emission it is a default
     * SubscriberInfo.
     */
    val subscriberInfoState: StateFlow<SubscriberInfo> = getSubscriberInfo.subscriberInfoFlow.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = SubscriberInfo()
    )

    // Routine info flow
    private val routineInfoFlow: Flow<PreviewingContent> = getAllRoutines.invoke(Alarm::class)
        .mapNotNull { routines -> routines.firstOrNull() }
        .map { routine ->
            // Colour only: the sunrise preview plays no sound.
            PreviewingContent(
                colorContent = routine.sunriseColor.content,
                customColorWhite = routine.sunriseColor.customColorWhite,
                customColorRGBColor = routine.sunriseColor.customColor,
                soundContent = null,
                volume = null
            )
        }


    /**
     * combine emits only after all three device sources have emitted at least once, and then again
     * on any later change to any of them.
     */
    private val deviceStateFlow: Flow<HWOnboardingDeviceStateInfo> = combine(
        deviceStateEmitter.playingState,
        deviceStateEmitter.playingRoutine,
        deviceStateEmitter.soundState
    ) { playingState, playingRoutine, soundState ->
        HWOnboardingDeviceStateInfo(
            isPlaying = playingState != null,
            zalteLioIndex = playingRoutine?.currentStep,
            volume = soundState.volume
        )
    }


    // Combined screen state flow for preview
    private val screenStateFlow: Flow<PreviewingContent> = uiStateHolder.flatMapLatest { state ->
        when (state.screenInfo) {
            is OnboardingScreen.HW1,
            is OnboardingScreen.HW2 -> routineInfoFlow
            else -> emptyFlow() // Screens 3-6 have no preview
        }
    }

    /**
     * Any uiStateHolder change, including enableNextButton toggling, makes flatMapLatest in
     * screenStateFlow drop and resubscribe routineInfoFlow; from HW3 on, the preview content
     * source emits nothing.
     */
    val previewState: TooltipVisibilityController = previewStateSupport.createPreviewState(
        content = screenStateFlow,
        supportScope = viewModelScope
    )


    /**
     * A null pending list becomes empty, so sleepQuizSeenFlow reports true when no flags are
     * known.
     */
    private val pendingEventsFlow: Flow<List<ScreenFlag>> =
        getPendingOneTimeEventsUseCase.observePendingEvents(macAddress).map { it.orEmpty() }

    // Derived flows from pending events
    private val sleepQuizSeenFlow: Flow<Boolean> = pendingEventsFlow.map { events ->
        !events.contains(ScreenFlag.RESTORE_SLEEP_STEP_QUIZ)
    }

    /**
     * Collection runs for the life of viewModelScope, because observeDeviceState suspends in
     * collect until the scope is cancelled.
     */
    init {
        viewModelScope.launch {
            observeDeviceState()
        }
    }

    private fun cancelTimers() {
        screenTimerJob?.cancel()
        advanceTimerJob?.cancel()
    }

    /**
     * Compares each device snapshot with the previous one, and only the change that fits the
     * current screen enables the button early. Examples are playback stopping on HW2 or the step
     * index clearing on HW5.
     */
    private suspend fun observeDeviceState() {
        deviceStateFlow.collect{ newDeviceState ->
            if(deviceState == null){
                // The first snapshot becomes its own baseline, so it can never count as a change
                // and enable the button.
                deviceState = newDeviceState
            }

            // deviceState is non-null from here on, so this block runs for every emission.
            deviceState?.let { oldDeviceState ->
                when (uiStateHolder.value.screenInfo) {
                    is OnboardingScreen.HW2 -> {
                        if (oldDeviceState.isPlaying && !newDeviceState.isPlaying) {
                            cancelTimers()
                            showLoading()
                        }
                    }
                    is OnboardingScreen.HW3 -> {
                        if (oldDeviceState.zalteLioIndex != newDeviceState.zalteLioIndex) {
                            cancelTimers()
                            showLoading()
                        }
                    }
                    is OnboardingScreen.HW4 -> {
                        if (newDeviceState.volume != oldDeviceState.volume) {
                            cancelTimers()
                            showLoading()
                        }
                    }
                    is OnboardingScreen.HW5 -> {
                        // Fires only on a transition from some step index to none; a null index
                        // that stays null does nothing.
                        if (newDeviceState.zalteLioIndex == null && oldDeviceState.zalteLioIndex != null) {
                            cancelTimers()
                            showLoading()
                        }
                    }
                    is OnboardingScreen.HW6 -> {
                        // do nothing, as this is the last screen of the morning onboarding
                    }
                    is OnboardingScreen.HW1 -> {}
                }

                // Updated after the check on every screen, so the next comparison is always
                // against the latest snapshot.
                deviceState = newDeviceState
            }
        }
    }

    /**
     * Despite the name, this only sets enableNextButton to true; it is called by the countdowns
     * and by device-change detection.
     */
    private fun showLoading(){
        uiStateHolder.value = uiStateHolder.value.copy(enableNextButton = true)
    }

    // Start timers after screen appears
    private fun onSecondMorningScreen() {
        cancelTimers()
        // On HW2 the button is enabled after 15 seconds unless playback stopping enables it
        // sooner.
        advanceTimerJob = viewModelScope.launch {
            // Wait 15 seconds
            delay(15000)
            showLoading()
        }
    }

    /**
     * Used for HW4 and HW5 with a 7 second wait.
     */
    private fun onSubsequentMorningScreen() {
        cancelTimers()
        advanceTimerJob = viewModelScope.launch {
            // Wait 7 seconds
            delay(7000)
            showLoading()
        }
    }

    /**
     * Used for HW3 with a 20 second wait.
     */
    private fun onThirdMorningScreen() {
        cancelTimers()
        advanceTimerJob = viewModelScope.launch {
            // Wait 20 seconds
            delay(20000)
            showLoading()
        }
    }

    fun clearRestoreOnboardingEvent() {
        clearPendingEvent(ScreenFlag.RESTORE_V4_MORNING_HW_ONBOARDING)
    }

    /*
     * This function is the main logic for the morning onboarding screens.
     */
    fun onNextMorningScreen() {
        viewModelScope.launch {
            // Suspends until the pending-events flow emits once. The quiz counts as seen when its
            // RESTORE_SLEEP_STEP_QUIZ flag is no longer pending.
            val sleepQuizSeen = sleepQuizSeenFlow.first()
            val currentState = uiStateHolder.value

            // Determine next screen
            val nextScreen = when (currentState.screenInfo) {
                is OnboardingScreen.HW1 -> {
                    OnboardingScreen.HW2()
                }

                is OnboardingScreen.HW2 -> {
                    // Non-premium subscribers skip HW3 to HW5 and go straight from HW2 to HW6.
                    if (subscriberInfoState.value.isHatchPremiumMember) {
                        OnboardingScreen.HW3()
                    } else {
                        // The secondary button shows only while the sleep quiz flag is still
                        // pending.
                        OnboardingScreen.HW6(showSecondaryButton = !sleepQuizSeen)
                    }
                }

                is OnboardingScreen.HW3 -> {
                    OnboardingScreen.HW4()
                }

                is OnboardingScreen.HW4 -> {
                    OnboardingScreen.HW5()
                }

                is OnboardingScreen.HW5 -> {
                    OnboardingScreen.HW6(showSecondaryButton = !sleepQuizSeen)
                }

                is OnboardingScreen.HW6 -> {
                   // HW6 maps to itself, so pressing next on HW6 repeats the end-of-flow logging
                   // and scheduling below.
                   OnboardingScreen.HW6(showSecondaryButton = !sleepQuizSeen)
                }
            }

            // The button is disabled on entering each screen and waits for a countdown or device
            // change; HW6 re-enables it immediately below.
            uiStateHolder.value = currentState.copy(
                enableNextButton = false,
                screenInfo = nextScreen
            )

            // This is the end of the morning onboarding
            if(uiStateHolder.value.screenInfo is OnboardingScreen.HW6){

                // Logged on every entry into HW6, whether it came from HW2, HW5 or HW6.
                logOnboardingStepViewed(
                    Product.RESTORE_V4,
                    OnboardingStep.RISE_HW_ONBOARDING_END
                )

                // HW6 has no countdown and ignores device changes, so the button is enabled here.
                uiStateHolder.value = uiStateHolder.value.copy(enableNextButton = true)
            }


            // start the timer or scheduled work for the new screen
            val nextScreenInfo = uiStateHolder.value.screenInfo
            // Starts the countdown for the new screen; any earlier countdown is cancelled inside
            // the helper.
            when(nextScreenInfo){
                is OnboardingScreen.HW1 -> onSubsequentMorningScreen()
                is OnboardingScreen.HW2 -> onSecondMorningScreen()
                is OnboardingScreen.HW3 -> onThirdMorningScreen()
                is OnboardingScreen.HW4 -> onSubsequentMorningScreen()
                is OnboardingScreen.HW5 -> onSubsequentMorningScreen()
                is OnboardingScreen.HW6 -> {
                    viewModelScope.launch {
                        // Example: a press on HW6 at 08:00:00 stores an AlarmToggleOnboarding
                        // event with threshold 08:05:00 for this macAddress.
                        val fiveMinutesFromNow = Clock.System.now().plus(5.minutes)
                        scheduledEventRepository.addScheduledEvent(
                            macAddress = macAddress,
                            type = ScheduledEventType.AlarmToggleOnboarding,
                            thresholdDate = fiveMinutesFromNow
                        )
                    }
                }
            }
        }
    }
}
