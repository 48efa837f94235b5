/*
 * Runs a device setup quiz as a chain of full-screen fragments inside one activity. The first step
 * depends on the QuizMode passed in the launch intent. Each step fragment posts a QuizResult
 * holding its step and the user's answer as a fragment result. registerQuizStepListener receives
 * that result, and dispatchQuizResult picks the next fragment from the step type, the answer and
 * the mode, or finishes the activity. Answers that later steps need are kept on a device-scoped
 * view model and read back when the save, onboarding and overview steps are built.
 */
package com.lornerel.rest.feature.quiz

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import app.extensions.orEmpty
import app.iot.ScopedActivity
import app.platform.enableEdgeToEdge
import app.quiz.RestoreQuizStateViewModel
import app.routine4.IoTDevice
import analytics.bridge.MultiProviderAnalytics
import analytics.bridge.logIotStepSkipped
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ScreenFlag
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.onboarding.superIot.SuperIotHWOnBoardingFragment
import com.lornerel.rest.feature.quiz.RestoreIotQuizActivity.Companion.QuizMode
import domain.mapping.toParcelable
import org.koin.android.ext.android.inject
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.domain.usecase.content.PickerType
import quiz.RestoreConfirmChoice
import quiz.RestoreRoutineType
import quiz.RestoreStartChoice

/**
 * Hosts the quiz. The device parcelable and mode are read lazily from the intent extras, so the
 * activity must be launched through createIntent or start or it throws on first access.
 */
class RestoreIotQuizActivity : ScopedActivity() {
    internal companion object {
        /**
         * Decides which fragment opens the quiz and where several steps end. For example, HW
         * onboarding finishes the activity in UNWIND_STEP and SLEEP_STEP, but continues to the
         * routine-completed step in ALL.
         */
        internal enum class QuizMode {
            /**
             * Show all quiz steps
             */
            ALL,

            /**
             * Show fewer steps if you're just setting up sunrise alarm
             */
            SUNRISE_ALARM,

            /**
             * Show only the steps for setting up a new sleep sound
             */
            SLEEP_STEP,

            /**
             * Show only the steps for setting up Unwind
             */
            UNWIND_STEP,
        }

        /**
         * Launches the quiz from any context. It defaults to the full flow when no mode is given.
         */
        internal fun start(
            context: Context,
            ioTDevice: IoTDevice,
            mode: QuizMode = QuizMode.ALL
        ) = context.startActivity(createIntent(context, ioTDevice, mode))

        /**
         * Packs the device, converted to its parcelable form, and the mode into the extras that
         * the lazy ioTDevice and quizMode properties later require.
         */
        internal fun createIntent(
            context: Context,
            ioTDevice: IoTDevice,
            mode: QuizMode = QuizMode.ALL
        ) = Intent(context, RestoreIotQuizActivity::class.java).apply {
            // The enum is stored as a Serializable, which is why quizMode reads it back with
            // getSerializable.
            putExtras(bundleOf(
                KEY_IOT_DEVICE to ioTDevice.toParcelable(),
                KEY_QUIZ_MODE to mode,
            ))
        }

        /**
         * These keys are shared by createIntent and the two lazy readers. Changing one without the
         * others makes launches fail with the requireNotNull message.
         */
        private const val KEY_IOT_DEVICE = "RestoreIotQuizActivity.extra.iot_device"
        private const val KEY_QUIZ_MODE = "RestoreIotQuizActivity.extra.quiz_mode"
    }

    /**
     * The scope lambda returns deviceComponent, so the view model is tied to the scope built from
     * this intent's device. It holds the answers collected across steps.
     */
    private val viewModel: RestoreQuizStateViewModel by scopedViewModel(
        scope = { deviceComponent }
    )

    /**
     * Used only to log skipped steps, tagged with the device's product.
     */
    private val analytics: MultiProviderAnalytics by inject()

    /**
     * Read on first use and then cached. A missing or wrong-typed extra makes requireNotNull throw
     * IllegalArgumentException with the key in its message.
     */
    private val ioTDevice: IoTDeviceParcelable by lazy {
        requireNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13 and later use the typed getParcelable overload.
                intent?.extras.orEmpty().getParcelable(KEY_IOT_DEVICE, IoTDeviceParcelable::class.java)
            } else {
                // Older releases only offer the untyped overload. Its generic type argument picks
                // the expected class.
                @Suppress("DEPRECATION")
                intent?.extras.orEmpty().getParcelable<IoTDeviceParcelable>(KEY_IOT_DEVICE)
            }
        ) {
            "missing intent extra with key: $KEY_IOT_DEVICE"
        }
    }

    /**
     * Exposes the same cached device parcelable to the ScopedActivity base.
     */
    override val deviceRepository: IoTDeviceParcelable get() = ioTDevice

    /**
     * Built once from the device parcelable. The view model's scope lambda reads it.
     */
    override val deviceComponent: IoTDeviceScope by lazy { ioTDevice.toIoTDeviceScope() }

    override val displayHomeAsUpEnabled: Boolean = true

    /**
     * Read from the intent like ioTDevice. On older releases the `as? QuizMode` cast turns a
     * wrong-typed value into null, so requireNotNull throws for it too.
     */
    private val quizMode by lazy {
        requireNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.extras?.getSerializable(KEY_QUIZ_MODE, QuizMode::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent?.extras?.getSerializable(KEY_QUIZ_MODE) as? QuizMode
            }
        ) {
            "missing intent extra with: $KEY_QUIZ_MODE"
        }
    }

    /**
     * Builds the container in code, shows the opening step only on a fresh start, and registers
     * for step results on every creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The id must match the container that showFragment replaces into.
        val frameLayout = FrameLayout(this).also {
            it.id = R.id.fragmentContainer
        }
        setContentView(frameLayout)

        // After recreation the fragment manager restores the current step and back stack itself.
        // Adding the first step again would stack a duplicate.
        if (savedInstanceState == null) {
            // Not added to the back stack, so pressing back from the opening step leaves the
            // activity.
            val firstFrag = createFirstStepFragment()
            showFragment(
                fragment = firstFrag,
                addToBackStack = false,
            )
        }

        // Registered with this activity as lifecycle owner, so a recreated activity registers its
        // own listener after the old one goes away.
        registerQuizStepListener()
    }

    private fun registerQuizStepListener() {
        // Every step fragment reports back under this one request key. The step object inside the
        // result, not the key, tells the steps apart.
        supportFragmentManager.setFragmentResultListener(
            "QUIZ_STEP_REQUEST_KEY",
            this
        ) { requestKey, bundle ->
            if (requestKey == "QUIZ_STEP_REQUEST_KEY") {
                // The deprecated untyped getParcelable is used because the nested generic
                // QuizResult type has no Class object to pass. A bundle without the result throws
                // here.
                @Suppress("DEPRECATION")
                val result = requireNotNull(
                    bundle.getParcelable<QuizResult<RestoreIotQuizStep<*>, *>>("QUIZ_STEP_RESULT_KEY")
                )

                // Called once per posted result. Each call moves the quiz forward by at most one
                // fragment or finishes it.
                dispatchQuizResult(result)
            }
        }
    }

    /**
     * Picks the opening step for the mode. Only ALL begins with the intro; the other modes jump
     * into the middle of the chain.
     */
    private fun createFirstStepFragment() = when (quizMode) {
        // Full flow: an animated intro that uses the device and three localized strings.
        QuizMode.ALL -> {
            val args = IntroParams(
                ioTDevice = ioTDevice.toParcelable(),
                title = getString(R.string.restore_onboarding_welcome_title_1),
                subtitle = getString(R.string.restore_iot_onboarding_welcome_explanation_1),
                disclaimer = getString(R.string.tap_to_continue),
            )

            RoutineQuizAnimatedLabelsFragment.newInstance(
                RestoreIotQuizStep.RestoreIotIntroStep(args),
            )
        }

        // Sunrise-only flow starts at the colour picker. showSkip is false because the colour
        // handler throws on Skip.
        QuizMode.SUNRISE_ALARM -> {
            val args = PickerParams(
                ioTDevice = ioTDevice,
                showSkip = false,
                pickerType = PickerType.SUNRISE_ALARM_COLOR,
            )
            RestoreIotPickerFragment.newInstance(
                RestoreIotQuizStep.SunriseAlarmColorStep(
                    params = args,
                ),
            )
        }

        // Unwind-only flow starts at the discover-channels step. That step always leads to the
        // unwind chooser.
        QuizMode.UNWIND_STEP -> RestoreIotDiscoverChannelsFragment.newInstance(
            RestoreIotQuizStep.RestoreIotDiscoverChannelsStep()
        )

        // Sleep-only flow starts at the sleep sound picker, also without a skip option, since Skip
        // throws in the SetupSleepStep branch.
        QuizMode.SLEEP_STEP -> {
            val args = PickerParams(
                ioTDevice = ioTDevice,
                showSkip = false,
                pickerType = PickerType.SLEEP_SOUNDS,
            )
            RestoreIotPickerFragment.newInstance(
                RestoreIotQuizStep.SetupSleepStep(
                    params = args,
                ),
            )
        }
    }

    /**
     * Edge-to-edge is applied after onCreate has set the content view.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        window.enableEdgeToEdge()
    }

    /**
     * Routes a step's answer to the next step. The full flow runs: intro, routine setup, Start,
     * discover channels, unwind, sleep sound, bedtime save, HW onboarding, routine completed,
     * Confirm, sunrise colour, sunrise sound, wake schedule, alarm save, alarm onboarding,
     * routines overview, then finish.
     */
    private fun dispatchQuizResult(quizResult: QuizResult<RestoreIotQuizStep<*>, *>) {
        val result = quizResult.result
        val quizStep = quizResult.step

        // If a step posts an answer type its branch does not expect, dispatch throws
        // IllegalStateException and does not ignore it. Each step fragment must post exactly the
        // result type handled here.
        when (quizStep) {
            is RestoreIotQuizStep.RestoreIotIntroStep -> onIntroCompleted()
            is RestoreIotQuizStep.StartRoutineQuizStep -> {
                // Start continues into the bedtime routine path. Skip logs the step and ends the
                // whole quiz.
                when (result) {
                    RestoreStartChoice.Start -> {
                        openDiscoverChannels()
                    }

                    RestoreStartChoice.Skip -> {
                        analytics.logIotStepSkipped(
                            product = deviceCategory,
                            step = quizStep,
                        )
                        finish()
                    }

                    else -> throw IllegalStateException(
                        "Unsupported result type.  Found ${result?.javaClass}, " +
                            "Expected ${RestoreStartChoice::class.java}"
                    )
                }
            }

            is RestoreIotQuizStep.SetupUnwindStep -> {
                // The mode is checked before the answer, so UNWIND_STEP takes its own shorter path
                // even for the same answers.
                when {
                    // In UNWIND_STEP mode, a chosen bundle goes straight to saving the bedtime
                    // routine and Skip finishes the activity. The sleep sound picker is not shown.
                    quizMode == QuizMode.UNWIND_STEP -> {
                        when {
                            result == WindDownBundleResult.Skip -> {
                                analytics.logIotStepSkipped(
                                    product = deviceCategory,
                                    step = quizStep,
                                )
                                finish()
                            }

                            result is WindDownBundleResult.WindDownBundle -> {
                                viewModel.windDownColorId = result.colorId
                                viewModel.windDownSoundId = result.soundId
                                openBedtimeRoutineSave()
                            }

                            else -> {
                                throw IllegalStateException(
                                    "Unsupported result type.  Found ${result?.javaClass}, " +
                                        "Expected ${WindDownBundleResult::class.java}"
                                )
                            }
                        }
                    }

                    // In the other modes a skip still continues to the sleep sound picker. The
                    // stored wind-down ids are cleared so an earlier choice is not saved with the
                    // routine.
                    result == WindDownBundleResult.Skip -> {
                        analytics.logIotStepSkipped(
                            product = deviceCategory,
                            step = quizStep,
                        )
                        viewModel.windDownColorId = null
                        viewModel.windDownSoundId = null
                        openSleepSoundPicker()
                    }

                    // The chosen colour and sound ids are kept for the bedtime save built after
                    // the sleep sound step.
                    result is WindDownBundleResult.WindDownBundle -> {
                        viewModel.windDownColorId = result.colorId
                        viewModel.windDownSoundId = result.soundId
                        openSleepSoundPicker()
                    }

                    else -> throw IllegalStateException(
                        "Unsupported result type.  Found ${result?.javaClass}, " +
                            "Expected ${WindDownBundleResult::class.java}"
                    )
                }
            }

            is RestoreIotQuizStep.SetupSleepStep -> {
                // The sleep sound is required. Only a selected item moves on, and its id becomes
                // soundIdSleep in the bedtime save params.
                when (result) {
                    is PickerResult.SelectedContent -> {
                        viewModel.sleepSoundId = result.id
                        openBedtimeRoutineSave()
                    }

                    PickerResult.Skip -> throw IllegalStateException("Cannot skip sleep sound.")
                    else -> throw IllegalStateException(
                        "Unsupported result type.  Found ${result?.javaClass}, " +
                            "Expected ${PickerResult::class.java}"
                    )
                }
            }

            is RestoreIotQuizStep.RestoreIotBedtimeRoutineSaveStep -> {
                // The saving fragment reports whether the save succeeded. A failed or declined
                // save ends the quiz instead of going on to onboarding.
                when (result) {
                    is BedtimeRoutineSaveResult -> {
                        if (result.saved) {
                            openHwOnboarding()
                        } else {
                            finish()
                        }
                    }

                    else -> throw IllegalStateException(
                        "Unsupported result type.  Found ${result?.javaClass}, " +
                            "Expected ${BedtimeRoutineSaveResult::class.java}"
                    )
                }
            }

            is RestoreIotQuizStep.RestoreIotHWOnBoardingStep -> handleHwOnboardingStep()

            is RestoreIotQuizStep.RestoreIotDiscoverChannelsStep -> openUnwindSetup()

            is RestoreIotQuizStep.RestoreIotRoutineCompleteStep -> {
                // The answer type is checked inside the handler, because the handler also needs
                // the step's params.
                handleRoutineCompleteResult(quizStep, result)
            }

            is RestoreIotQuizStep.SunriseAlarmColorStep -> handleSunriseColorResult(
                quizStep = quizStep,
                result = result,
            )
            is RestoreIotQuizStep.SunriseAlarmSoundStep -> handleSunriseSoundResult(
                quizStep = quizStep,
                result = result,
            )
            is RestoreIotQuizStep.RestoreIotAlarmSetupStep -> handleAlarmSetupResult(
                quizStep = quizStep,
                result = result,
            )
            is RestoreIotQuizStep.RestoreIotAlarmSaveStep -> handleAlarmSaveResult(
                quizStep = quizStep,
                result = result,
            )
            is RestoreIotQuizStep.RestoreIotAlarmOnboardingStep -> handleAlarmOnboardingComplete()
            is RestoreIotQuizStep.RestoreIotBedtimeRoutineOverviewStep -> {
                // The routines overview is the last step in every mode that reaches it.
                finish()
            }
        }
    }

    /**
     * Alarm onboarding is the end of the sunrise-only flow. In other modes the quiz continues to
     * the routines overview.
     */
    private fun handleAlarmOnboardingComplete() {
        when (quizMode) {
            QuizMode.SUNRISE_ALARM -> finish()
            else -> openRoutinesOverview()
        }
    }

    /**
     * Mirrors the bedtime save branch: a successful alarm save opens alarm onboarding, and
     * anything else finishes.
     */
    private fun handleAlarmSaveResult(
        @Suppress("UNUSED") quizStep: RestoreIotQuizStep.RestoreIotAlarmSaveStep,
        result: Any?,
    ) {
        when (result) {
            is AlarmSaveResult -> {
                if (result.saved) {
                    openAlarmOnboarding()
                } else {
                    finish()
                }
            }

            else -> throw IllegalStateException(
                "Unsupported result type.  Found ${result?.javaClass}, " +
                    "Expected ${AlarmSaveResult::class.java}"
            )
        }
    }

    /**
     * Stores the chosen time and days before openAlarmSave reads them with requireNotNull.
     * Reversing these lines would throw there.
     */
    private fun handleAlarmSetupResult(
        @Suppress("UNUSED") quizStep: RestoreIotQuizStep.RestoreIotAlarmSetupStep,
        result: Any?,
    ) {
        when (result) {
            is AlarmSetupResult -> {
                viewModel.alarmTime = result.time
                viewModel.alarmDays = result.days
                openAlarmSave()
            }

            else -> throw IllegalStateException(
                "Unsupported result type.  Found ${result?.javaClass}, " +
                    "Expected ${AlarmSetupResult::class.java}"
            )
        }
    }

    /**
     * The sound id is stored before the wake schedule opens. Together with the colour id it must
     * be present for openAlarmSave and openAlarmOnboarding.
     */
    private fun handleSunriseSoundResult(
        @Suppress("UNUSED") quizStep: RestoreIotQuizStep.SunriseAlarmSoundStep,
        result: Any?,
    ) {
        when (result) {
            is PickerResult.SelectedContent -> {
                viewModel.sunriseAlarmSoundId = result.id
                openWakeSchedule()
            }

            PickerResult.Skip -> {
                throw IllegalStateException("Unsupported action for RestoreIotQuiz. Alarm sound is required.")
            }

            else -> {
                throw IllegalStateException(
                    "Unsupported result type.  Found ${result?.javaClass}, " +
                        "Expected ${PickerResult::class.java}"
                )
            }
        }
    }

    /**
     * First of the three sunrise steps. The colour id is stored, then the sound picker opens.
     */
    private fun handleSunriseColorResult(
        @Suppress("UNUSED") quizStep: RestoreIotQuizStep.SunriseAlarmColorStep,
        result: Any?,
    ) {
        when (result) {
            is PickerResult.SelectedContent -> {
                viewModel.sunriseAlarmColorId = result.id
                openSunriseSoundPicker()
            }

            PickerResult.Skip -> {
                throw IllegalStateException("Unsupported action for RestoreIotQuiz. Alarm color is required.")
            }

            else -> {
                throw IllegalStateException(
                    "Unsupported result type.  Found ${result?.javaClass}, " +
                        "Expected ${PickerResult::class.java}"
                )
            }
        }
    }

    /**
     * Decides what follows the routine-completed screen from the user's choice and which routine
     * the screen announced.
     */
    private fun handleRoutineCompleteResult(
        quizStep: RestoreIotQuizStep.RestoreIotRoutineCompleteStep,
        result: Any?,
    ) {
        // Rejects non-RestoreConfirmChoice answers up front, so the second when only needs to
        // handle the two known choices.
        when (result) {
            is RestoreConfirmChoice -> {}
            else -> throw IllegalStateException(
                "Unsupported result type.  Found ${result?.javaClass}, " +
                    "Expected ${RestoreConfirmChoice::class.java}"
            )
        }

        when (result) {
            RestoreConfirmChoice.Confirm -> {
                // openRoutineCompleted only creates this step with Bedtime, so Confirm leads into
                // the sunrise alarm setup.
                when (quizStep.params.routineCompleted) {
                    RestoreRoutineType.Bedtime -> openSunriseColorPicker()
                    RestoreRoutineType.SunriseAlarm -> openDiscoverChannels()
                }
            }

            RestoreConfirmChoice.Skip -> {
                analytics.logIotStepSkipped(
                    product = deviceCategory,
                    step = quizStep,
                )
                // Skipping in the full flow still shows the routines overview with whatever was
                // saved. Other modes stop here.
                when (quizMode) {
                    QuizMode.ALL -> openRoutinesOverview()
                    else -> finish()
                }
            }
        }
    }

    /**
     * Second sunrise step. Skip is hidden because the sound handler throws on it.
     */
    private fun openSunriseSoundPicker() {
        showFragment(
            RestoreIotPickerFragment.newInstance(
                RestoreIotQuizStep.SunriseAlarmSoundStep(
                    params = PickerParams(
                        ioTDevice = ioTDevice,
                        showSkip = false,
                        pickerType = PickerType.SUNRISE_ALARM_SOUND,
                    ),
                ),
            ),
        )
    }

    private fun openSunriseColorPicker() {
        showFragment(
            RestoreIotPickerFragment.newInstance(
                RestoreIotQuizStep.SunriseAlarmColorStep(
                    params = PickerParams(
                        ioTDevice = ioTDevice,
                        showSkip = false,
                        pickerType = PickerType.SUNRISE_ALARM_COLOR,
                    ),
                ),
            ),
        )
    }

    /**
     * Reached after the unwind step in every mode except UNWIND_STEP. It uses the same picker and
     * step type as the SLEEP_STEP opening.
     */
    private fun openSleepSoundPicker() {
        val args = RestoreIotQuizStep.SetupSleepStep(
            params = PickerParams(
                ioTDevice = ioTDevice,
                showSkip = false,
                pickerType = PickerType.SLEEP_SOUNDS,
            ),
        )
        val fragment = RestoreIotPickerFragment.newInstance(args)
        showFragment(fragment)
    }

    /**
     * Resolved once from the device. It is passed as the product on every skipped-step analytics
     * event.
     */
    private val deviceCategory by lazy {
        ioTDevice.product
    }

    /**
     * getClearPendingEvent returns a function, which is then called with the restore flag. After
     * that the routine setup step opens.
     */
    private fun onIntroCompleted() {
        viewModel.getClearPendingEvent()(ScreenFlag.RESTORE_PAYWALL_AND_ROUTINE_QUIZ)
        openRoutineSetup()
    }

    /**
     * Builds the save request from the view-model answers. Any of the three ids may be null, for
     * example after an unwind skip or when the sleep picker was bypassed in UNWIND_STEP mode.
     */
    private fun openBedtimeRoutineSave() {
        showFragment(
            RestoreIotBedtimeRoutineSavingFragment.newInstance(
                RestoreIotQuizStep.RestoreIotBedtimeRoutineSaveStep(
                    BedtimeRoutineSaveParams(
                        ioTDevice = ioTDevice,
                        soundIdSleep = viewModel.sleepSoundId,
                        readingStepEnabled = false,
                        windDownSoundId = viewModel.windDownSoundId,
                        windDownColorId = viewModel.windDownColorId,
                    )
                )
            )
        )
    }

    /**
     * The multi-step flag comes from the view model and is passed into the hardware onboarding
     * step.
     */
    private fun openHwOnboarding() {
        showFragment(
            SuperIotHWOnBoardingFragment.newInstance(
                RestoreIotQuizStep.RestoreIotHWOnBoardingStep(
                    params = ioTDevice,
                    multiStepOnboarding = viewModel.isMultiStep(),
                ),
            ),
        )
    }

    /**
     * Asks the user whether to start or skip the routine setup.
     */
    private fun openRoutineSetup() {
        showFragment(
            RestoreIotRoutineSetupFragment.newInstance(
                RestoreIotQuizStep.StartRoutineQuizStep(),
            )
        )
    }

    /**
     * Opened from routine setup in ALL mode and from the routine-completed step when it reports a
     * sunrise routine.
     */
    private fun openDiscoverChannels() {
        showFragment(
            RestoreIotDiscoverChannelsFragment.newInstance(
                RestoreIotQuizStep.RestoreIotDiscoverChannelsStep()
            )
        )
    }

    /**
     * The device is passed so the unwind chooser can offer bundles for it. Its answer arrives as a
     * WindDownBundleResult.
     */
    private fun openUnwindSetup() {
        showFragment(
            ChooseUnwindFragment.newInstance(
                RestoreIotQuizStep.SetupUnwindStep(ioTDevice),
            )
        )
    }

    /**
     * Summarises the collected routines using the view model's builders and the stored sleep sound
     * id. The product value is fixed, not taken from deviceCategory.
     */
    private fun openRoutinesOverview() {
        showFragment(
            RestoreIotRoutinesOverviewFragment.newInstance(
                RestoreIotQuizStep.RestoreIotBedtimeRoutineOverviewStep(
                    RoutinesOverviewParams(
                        windDownParams = viewModel.buildWindDownParams(),
                        sunriseAlarmParams = viewModel.buildSunriseAlarmParams(),
                        sleepSoundId = viewModel.sleepSoundId,
                        product = Product.RESTORE_IOT,
                    )
                )
            )
        )
    }

    /**
     * Decides what follows hardware onboarding. The sunrise flow never opens bedtime onboarding,
     * so reaching it in that mode throws.
     */
    private fun handleHwOnboardingStep() {
        when (quizMode) {
            QuizMode.ALL -> openRoutineCompleted()

            QuizMode.SUNRISE_ALARM -> throw IllegalStateException(
                "Bedtime HWOnboarding should not have been accessible through Sunrise Alarm Quiz flow."
            )

            // Single-routine modes end once their routine is saved and onboarded.
            QuizMode.UNWIND_STEP,
            QuizMode.SLEEP_STEP,
                -> {
                finish()
            }
        }
    }

    /**
     * Marks the bedtime routine as done and offers to set up the wake routine next, with localized
     * title, body and button text.
     */
    private fun openRoutineCompleted() {
        showFragment(
            RoutineCompletedFragment.newInstance(
                RestoreIotQuizStep.RestoreIotRoutineCompleteStep(
                    RoutineCompletedParams(
                        routineCompleted = RestoreRoutineType.Bedtime,
                        title = getString(R.string.set_up_wake_routine_title),
                        body = getString(R.string.set_up_wake_routine_subtitle),
                        cta = getString(R.string.setup_wakeup_routine),
                    )
                )
            )
        )
    }

    /**
     * Collects the alarm time and days. Its AlarmSetupResult is stored before the alarm save
     * opens.
     */
    private fun openWakeSchedule() {
        showFragment(
            WakeScheduleFragment.create(
                RestoreIotQuizStep.RestoreIotAlarmSetupStep(
                    params = ioTDevice,
                )
            )
        )
    }

    /**
     * Requires all four sunrise values from the earlier steps. Reaching this without the colour,
     * sound and schedule answers throws IllegalArgumentException.
     */
    private fun openAlarmSave() {
        // alarmTime is a pair: first is passed as the hour and second as the minute.
        val alarmTimePair = requireNotNull(viewModel.alarmTime)
        showFragment(
            RestoreIotAlarmSavingFragment.newInstance(
                RestoreIotQuizStep.RestoreIotAlarmSaveStep(
                    params = AlarmSaveParams(
                        ioTDevice = ioTDevice,
                        hour = alarmTimePair.first,
                        minute = alarmTimePair.second,
                        days = requireNotNull(viewModel.alarmDays),
                        colorId = requireNotNull(viewModel.sunriseAlarmColorId),
                        soundId = requireNotNull(viewModel.sunriseAlarmSoundId),
                    ),
                )
            )
        )
    }

    /**
     * Reuses the saved alarm values. quizCompleted is true only in SUNRISE_ALARM mode, where this
     * is the last step before finish.
     */
    private fun openAlarmOnboarding() {
        showFragment(
            RestoreIotAlarmOnboardingFragment.newInstance(
                RestoreIotQuizStep.RestoreIotAlarmOnboardingStep(
                    params = AlarmOnboardingParams(
                        soundId = requireNotNull(viewModel.sunriseAlarmSoundId),
                        colorId = requireNotNull(viewModel.sunriseAlarmColorId),
                        alarmTime = requireNotNull(viewModel.alarmTime),
                        alarmDays = requireNotNull(viewModel.alarmDays),
                        quizCompleted = quizMode == QuizMode.SUNRISE_ALARM,
                    )
                )
            )
        )
    }

    /**
     * Each step replaces the previous one in the single container. Steps are added to the back
     * stack by default, so back returns to the earlier step.
     */
    private fun showFragment(fragment: Fragment, addToBackStack: Boolean = true) {
        // The transaction is committed asynchronously, so the new step appears on a later
        // main-thread pass rather than immediately.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .apply {
                // A null name is used, so entries are popped only one at a time, never by name.
                if (addToBackStack) {
                    addToBackStack(null)
                }
            }
            .commit()
    }
}
