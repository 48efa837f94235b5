/*
 * Runs a multi-step setup quiz for one device inside a single activity, showing each step as a
 * fragment in one container and moving on when that fragment posts its result. The device and a
 * QuizMode arrive as intent extras written by the companion functions. The mode picks the first
 * fragment, and the device feeds every step's parameters and the Koin scope the view model is
 * resolved from. Each fragment result goes through registerQuizResultListener to onQuizResult,
 * which stores choices on the view model, logs analytics for routine picks and skips, and then
 * shows the next step or finishes. Later steps read values that earlier steps stored on the view
 * model, so the steps of a path must run in order.
 */
package com.lornerel.rest.feature.quiz

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.lornerel.rest.R
import analytics.bridge.MultiProviderAnalytics
import analytics.bridge.logOnboardingRoutine
import analytics.bridge.logQuizStepSkipped
import com.lornerel.rest.domain.usecase.content.PickerType
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import app.extensions.orEmpty
import app.iot.ScopedActivity
import app.platform.enableEdgeToEdge
import app.quiz.RestoreQuizFlowViewModel
import app.routine4.IoTDevice
import domain.mapping.toParcelable
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.onboarding.view.RestoreLegacyPickerFragment
import quiz.RestoreAlarmChoice
import quiz.RestoreConfirmChoice
import quiz.RestoreRoutineType
import com.lornerel.rest.feature.quiz.RestoreQuizActivity.Companion.QuizMode
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ScreenFlag
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

class RestoreQuizActivity : ScopedActivity() {
    companion object {
        /**
         * Both keys are read back by the lazy properties below, so an intent missing either extra
         * makes the activity throw on first access.
         */
        private const val IOT_DEVICE_EXTRA_KEY = "RestoreQuizActivity.extra.iot_device"
        private const val QUIZ_MODE_KEY = "RestoreQuizActivity.extra.quiz_mode"

        /**
         * Chooses the entry fragment. ALL starts at the welcome intro, while the two routine modes
         * start directly at a routine-complete screen whose Confirm leads into one routine's
         * steps.
         */
        enum class QuizMode {
            ALL, MORNING_ROUTINE, BEDTIME_ROUTINE
        }

        /**
         * Writes the same extras as createIntent and starts the activity right away from the given
         * context. The device is stored in its parcelable form and the mode as a Serializable
         * enum.
         */
        fun start(
            context: Context,
            ioTDevice: IoTDevice,
            mode: QuizMode = QuizMode.ALL,
        ) {
            val intent = Intent(context, RestoreQuizActivity::class.java)
            intent.putExtras(
                bundleOf(
                    IOT_DEVICE_EXTRA_KEY to ioTDevice.toParcelable(),
                    QUIZ_MODE_KEY to mode
                )
            )
            context.startActivity(intent)
        }

        /**
         * Returns the intent without launching it, so the caller decides how to start it; its
         * extras match those written by start.
         */
        fun createIntent(
            context: Context,
            ioTDevice: IoTDevice,
            mode: QuizMode = QuizMode.ALL,
        ): Intent {
            return Intent(context, RestoreQuizActivity::class.java).apply {
                putExtras(
                    bundleOf(
                        IOT_DEVICE_EXTRA_KEY to ioTDevice.toParcelable(),
                        QUIZ_MODE_KEY to mode
                    )
                )
            }
        }
    }

    override val displayHomeAsUpEnabled: Boolean = true
    /**
     * Resolved lazily on first access, so the intent must already be set. API 33 and later use the
     * typed getParcelable overload, and older releases use the untyped one. requireNotNull throws
     * IllegalArgumentException naming the key when the extra is absent.
     */
    override val iotDevice: IoTDeviceParcelable by lazy {
        val extras = intent?.extras.orEmpty()
        val device = if (Build.VERSION.SDK_INT >= 33) {
            extras.getParcelable(IOT_DEVICE_EXTRA_KEY, IoTDeviceParcelable::class.java)
        } else {
            extras.getParcelable<IoTDeviceParcelable>(IOT_DEVICE_EXTRA_KEY)
        }
        requireNotNull(device) { "missing intent extra with key: $IOT_DEVICE_EXTRA_KEY" }
    }
    /**
     * Looked up from Koin on first use, so onQuizResult branches that never log do not resolve it.
     */
    private val tracker by lazy { get<MultiProviderAnalytics>() }
    /**
     * The device's product, passed to every analytics call as the flow type.
     */
    private val flowType by lazy { deviceRepository.product }
    /**
     * Built once from the device and returned by deviceComponent, which the view model delegate
     * uses as its Koin scope.
     */
    private val deviceProfile: IoTDeviceScope by lazy { deviceRepository.toIoTDeviceScope() }
    /**
     * Read back with getSerializable because bundleOf stores the enum as a Serializable. A missing
     * or differently typed value becomes null here, and requireNotNull then throws.
     */
    private val quizMode: QuizMode by lazy {
        val extras = intent?.extras
        val mode = if (Build.VERSION.SDK_INT >= 33) {
            extras?.getSerializable(QUIZ_MODE_KEY, QuizMode::class.java)
        } else {
            extras?.getSerializable(QUIZ_MODE_KEY) as? QuizMode
        }
        requireNotNull(mode) { "missing intent extra with: $QUIZ_MODE_KEY" }
    }
    // Resolved from the device's own scope, with the quiz mode as parameter
    private val viewModel: RestoreQuizFlowViewModel by scopedViewModel(
        scope = { deviceComponent },
        parameters = { parametersOf(quizMode) }
    )

    /**
     * Both overrides delegate to the lazy properties, so the device extra is parsed once and the
     * scope is built once for the activity's lifetime.
     */
    override val deviceRepository: IoTDeviceParcelable get() = iotDevice
    override val deviceComponent: IoTDeviceScope get() = deviceProfile

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container is created in code but carries a fixed id, so fragments restored after
        // recreation find their container again.
        setContentView(FrameLayout(this).apply { id = R.id.fragmentContainer })
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // current step and its back stack, and adding the initial fragment again would put a
        // second copy on top.
        if (savedInstanceState == null) {
            showFragment(createInitialFragment())
        }
        // Registered on every onCreate, including after recreation, because listeners are not kept
        // across it. With the activity as lifecycle owner, results are delivered only while it is
        // at least started, and the listener is removed when it is destroyed.
        registerQuizResultListener()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Applied after onCreate has installed the content view.
        window.enableEdgeToEdge()
    }

    private fun createInitialFragment(): Fragment {
        return when (quizMode) {
            QuizMode.ALL -> {
                val parcelable = deviceRepository.toParcelable()
                val title = getString(R.string.restore_onboarding_welcome_title_1)
                val explanation = getString(R.string.restore_onboarding_welcome_explanation_1)
                val cta = getString(R.string.tap_to_continue)
                RestoreInfoAnimatedFragment.newInstance(
                    RestoreIntroStep(IntroParams(parcelable, title, explanation, cta))
                )
            }
            // This screen marks the bedtime routine as done, so its Confirm result, handled in
            // onQuizResult, goes to the sunrise color picker and starts the wake-up steps.
            QuizMode.MORNING_ROUTINE -> {
                val title = getString(R.string.lets_customize_wake_up)
                val explanation = getString(R.string.ease_into_your_day)
                val cta = getString(R.string.setup_wakeup_routine)
                RestoreRoutineCompleteFragment.newInstance(
                    RestoreRoutineCompleteStep(
                        RoutineCompletedParams(
                            RestoreRoutineType.Bedtime,
                            title,
                            explanation,
                            cta
                        )
                    )
                )
            }
            // Mirror of the morning case: tagging the screen as SunriseAlarm makes Confirm open
            // the wind-down bundle step, which is the start of the bedtime steps.
            QuizMode.BEDTIME_ROUTINE -> {
                val title = getString(R.string.lets_customize_bedtime)
                val explanation = getString(R.string.great_sleep_restore_legacy)
                val cta = getString(R.string.setup_bedtime_routine)
                RestoreRoutineCompleteFragment.newInstance(
                    RestoreRoutineCompleteStep(
                        RoutineCompletedParams(
                            RestoreRoutineType.SunriseAlarm,
                            title,
                            explanation,
                            cta
                        )
                    )
                )
            }
        }
    }

    /**
     * Every step after the first is added to the back stack, so back returns to the previous step
     * and back on the first step closes the activity. The fragment manager restores the stack
     * after recreation.
     */
    private fun showFragment(fragment: Fragment) {
        val transaction = supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
        // The check runs before this transaction is committed, so it sees the fragment currently
        // shown.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) != null) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    private fun registerQuizResultListener() {
        supportFragmentManager.setFragmentResultListener(
            "QUIZ_STEP_REQUEST_KEY",
            this
        ) { requestKey, result ->
            if (requestKey == "QUIZ_STEP_REQUEST_KEY") {
                // Each step fragment must put a QuizResult under this key. If it is missing,
                // requireNotNull throws out of the listener.
                val quizResult =
                    requireNotNull(result.getParcelable<QuizResult<RestoreQuizStep<*>, *>>("QUIZ_STEP_RESULT_KEY"))
                onQuizResult(quizResult)
            }
        }
    }

    /**
     * Dispatches on the concrete step type that produced the result. Each branch casts the result
     * to the one type that step sends and throws IllegalStateException naming both classes on a
     * mismatch, including a null result. The bedtime path runs wind-down bundle, sleep sound,
     * reading light, overview, save and hardware onboarding. The sunrise path runs color, sound,
     * alarm setup, alarm save and alarm onboarding.
     */
    private fun onQuizResult(quizResult: QuizResult<RestoreQuizStep<*>, *>) {
        val step = quizResult.step
        val stepParams = quizResult.result
        when (step) {
            is RestoreIntroStep -> {
                // Calls the function returned by getClearPendingEvent with this quiz's flag before
                // showing the routines intro.
                viewModel.getClearPendingEvent()(ScreenFlag.RESTORE_PAYWALL_AND_ROUTINE_QUIZ)
                launchRoutinesIntro()
            }

            is RoutinesIntroStep -> showRoutineSetup()

            is ChooseZalteLio -> {
                // A routine pick is logged with the choice itself. Skip is logged as a skipped
                // step and closes the quiz without configuring any routine.
                val r = stepParams as? RestoreAlarmChoice
                    ?: throw IllegalStateException("Unsupported result type.  Found ${stepParams?.javaClass}, Expected ${RestoreAlarmChoice::class.java}")
                when (r) {
                    RestoreAlarmChoice.BedtimeRoutine -> {
                        tracker.logOnboardingRoutine(flowType, r)
                        launchWindDownBundle()
                    }

                    RestoreAlarmChoice.SunriseAlarm -> {
                        tracker.logOnboardingRoutine(flowType, r)
                        launchSunriseColorPicker()
                    }

                    RestoreAlarmChoice.Skip -> {
                        tracker.logQuizStepSkipped(flowType, step)
                        finish()
                    }

                    else -> {}
                }
            }

            is SunriseAlarmColorStep -> {
                // The sunrise pickers are launched with showSkip = false. A Skip result here
                // launches no next step, so the current picker stays shown.
                when (val pick = stepParams as? PickerResult
                    ?: throw IllegalStateException("Unsupported result type.  Found ${stepParams?.javaClass}, Expected ${PickerResult::class.java}")) {
                    is PickerResult.SelectedContent -> {
                        // Stored for launchAlarmSave and launchAlarmOnboarding, which both require
                        // it to be non-null.
                        viewModel.sunriseAlarmColorId = pick.id
                        launchSunriseSoundPicker()
                    }

                    PickerResult.Skip -> {}
                }
            }

            is SunriseAlarmSoundStep -> {
                when (val pick = stepParams as? PickerResult
                    ?: throw IllegalStateException("Unsupported result type.  Found ${stepParams?.javaClass}, Expected ${PickerResult::class.java}")) {
                    is PickerResult.SelectedContent -> {
                        // Likewise required non-null by launchAlarmSave and launchAlarmOnboarding.
                        viewModel.sunriseAlarmSoundId = pick.id
                        launchAlarmSetup()
                    }

                    PickerResult.Skip -> {}
                }
            }

            is RestoreRoutineCompleteStep -> {
                // Reached from the routine modes' initial fragment and from the screens shown
                // after either routine finishes. Skip ends the quiz, and Confirm starts the
                // routine other than the one named in routineCompleted.
                when (val pick = stepParams as? RestoreConfirmChoice
                    ?: throw IllegalStateException("Unsupported result type.  Found ${stepParams?.javaClass}, Expected ${RestoreConfirmChoice::class.java}")) {
                    RestoreConfirmChoice.Skip -> {
                        tracker.logQuizStepSkipped(flowType, step)
                        finish()
                    }

                    RestoreConfirmChoice.Confirm -> {
                        // Example: after the bedtime hardware onboarding, showBedtimeRoutineSet
                        // sends routineCompleted = Bedtime, so Confirm opens the sunrise color
                        // picker.
                        when (step.params.routineCompleted) {
                            RestoreRoutineType.Bedtime -> launchSunriseColorPicker()
                            RestoreRoutineType.SunriseAlarm -> launchWindDownBundle()
                            else -> {}
                        }
                    }

                    else -> {}
                }
            }

            is SleepSoundStep -> {
                when (val result = stepParams as? PickerResult
                    ?: throw IllegalStateException("Unsupported result type.  Found ${stepParams?.javaClass}, Expected ${PickerResult::class.java}")) {
                    is PickerResult.SelectedContent -> {
                        // The chosen id feeds the overview and the save step. Skip stores null
                        // instead, clearing any value set earlier, for example before navigating
                        // back.
                        viewModel.sleepSoundId = result.id
                        launchReadingLight()
                    }

                    PickerResult.Skip -> {
                        tracker.logQuizStepSkipped(flowType, step)
                        viewModel.sleepSoundId = null
                        launchReadingLight()
                    }
                }
            }

            is RestoreReadingLightStep -> {
                // launchReadingLight allows Skip only when some sound was chosen. If Skip arrives
                // with no sound, the quiz finishes instead of showing the overview.
                when (val result = stepParams as? RestoreConfirmChoice
                    ?: throw IllegalStateException("Unsupported result type.  Found ${stepParams?.javaClass}, Expected ${RestoreConfirmChoice::class.java}")) {
                    RestoreConfirmChoice.Skip -> {
                        tracker.logQuizStepSkipped(flowType, step)
                        when {
                            viewModel.hasAnySound() -> {
                                viewModel.isReadingLightAdded = false
                                launchBedtimeRoutineOverview()
                            }

                            else -> finish()
                        }
                    }

                    RestoreConfirmChoice.Confirm -> {
                        viewModel.isReadingLightAdded = true
                        launchBedtimeRoutineOverview()
                    }

                    else -> {}
                }
            }

            is RestoreBedtimeRoutineSaveStep -> {
                // Only a saved routine moves on to hardware onboarding; a false result ends the
                // quiz.
                val result = stepParams as? BedtimeRoutineSaveResult
                    ?: throw IllegalStateException("Unsupported result type.  Found ${stepParams?.javaClass}, Expected ${BedtimeRoutineSaveResult::class.java}")
                if (result.saved) {
                    launchHwOnboarding()
                } else {
                    finish()
                }
            }

            is RestoreHWOnBoardingStep -> {
                // The two flags record which flow has reached its end: this branch sets
                // isMorningRoutine, and the alarm onboarding branch sets isBedtimeRoutine. If the
                // other flag is already set, both flows are done and the activity finishes;
                // otherwise the bedtime-set screen offers the wake-up steps. Example: running
                // bedtime first sets isMorningRoutine = true, so after the sunrise steps the alarm
                // onboarding sees it and finishes.
                viewModel.isMorningRoutine = true
                viewModel.getClearPendingEvent()(ScreenFlag.RESTORE_BEDTIME_ROUTINE_QUIZ)
                if (viewModel.isBedtimeRoutine) {
                    finish()
                    return
                }
                showBedtimeRoutineSet()
            }

            is RestoreAlarmSetupStep -> {
                val result = stepParams as? AlarmSetupResult
                    ?: throw IllegalStateException("Unsupported result type.  Found ${stepParams?.javaClass}, Expected ${AlarmSetupResult::class.java}")
                // Time and days must be stored before launchAlarmSave reads them, since it
                // requires both to be non-null.
                viewModel.alarmTime = result.time
                viewModel.alarmDays = result.days
                launchAlarmSave()
            }

            is RestoreAlarmSaveStep -> {
                val result = stepParams as? AlarmSaveResult
                    ?: throw IllegalStateException("Unsupported result type.  Found ${stepParams?.javaClass}, Expected ${AlarmSaveResult::class.java}")
                when {
                    // Only a saved alarm moves on to its onboarding; otherwise the quiz closes.
                    result.saved -> launchAlarmOnboarding()
                    else -> finish()
                }
            }

            is RestoreAlarmOnboardingStep -> {
                // Mirror of the hardware onboarding branch: it records this flow's end, finishes
                // if isMorningRoutine is already set, and otherwise offers the bedtime steps
                // through showSunriseRoutineSet.
                viewModel.isBedtimeRoutine = true
                viewModel.getClearPendingEvent()(ScreenFlag.RESTORE_SUNRISE_ALARM_QUIZ)
                if (viewModel.isMorningRoutine) {
                    finish()
                    return
                }
                showSunriseRoutineSet()
            }

            is SelectWindDownBundleStep -> {
                val result = stepParams as? WindDownBundleResult
                    ?: throw IllegalStateException("Unsupported result type.  Found ${stepParams?.javaClass}, Expected ${WindDownBundleResult::class.java}")
                when {
                    // Skip clears both wind-down values, so the overview and save steps receive
                    // null. Either way the sleep sound picker follows.
                    result == WindDownBundleResult.Skip -> {
                        tracker.logQuizStepSkipped(flowType, step)
                        viewModel.windDownColorId = null
                        viewModel.windDownId = null
                    }

                    result is WindDownBundleResult.WindDownBundle -> {
                        viewModel.windDownColorId = result.colorId
                        viewModel.windDownId = result.soundId
                    }
                }
                launchSleepSoundPicker()
            }

            is RestoreBedtimeRoutineOverviewStep -> launchBedtimeRoutineSave()

            is RestoreDiscoverChannelsStep -> {}
        }
    }

    /**
     * The only picker launched with showSkip = true. Its Skip result still moves on, to the
     * reading-light step.
     */
    private fun launchSleepSoundPicker() {
        showFragment(
            RestoreLegacyPickerFragment.newInstance(
                SleepSoundStep(
                    PickerParams(
                        ioTDevice = deviceRepository,
                        showSkip = true,
                        pickerType = PickerType.SLEEP_SOUNDS
                    )
                )
            )
        )
    }

    /**
     * Launched from the routine choice or from a confirmed bedtime-complete screen. The sound
     * picker follows once a color is picked.
     */
    private fun launchSunriseColorPicker() {
        showFragment(
            RestoreLegacyPickerFragment.newInstance(
                SunriseAlarmColorStep(
                    PickerParams(
                        ioTDevice = deviceRepository,
                        showSkip = false,
                        pickerType = PickerType.SUNRISE_ALARM_COLOR
                    )
                )
            )
        )
    }

    private fun launchSunriseSoundPicker() {
        showFragment(
            RestoreLegacyPickerFragment.newInstance(
                SunriseAlarmSoundStep(
                    PickerParams(
                        ioTDevice = deviceRepository,
                        showSkip = false,
                        pickerType = PickerType.SUNRISE_ALARM_SOUND
                    )
                )
            )
        )
    }

    /**
     * Second intro screen, reached only from the first intro in ALL mode.
     */
    private fun launchRoutinesIntro() {
        showFragment(RestoreInfoAnimatedFragment.newInstance(
            RoutinesIntroStep(
                params = IntroParams(
                    ioTDevice = deviceRepository.toParcelable(),
                    title = getString(R.string.restore_onboarding_welcome_title_2),
                    subtitle = getString(R.string.restore_onboarding_welcome_explanation_2),
                    disclaimer = getString(R.string.tap_to_continue)
                )
            )
        ))
    }

    /**
     * The fragment receives the device itself as its parameters, and its result is read as
     * WindDownBundleResult.
     */
    private fun launchWindDownBundle() {
        showFragment(
            SelectWindDownBundleFragment.newInstance(
                SelectWindDownBundleStep(
                    params = deviceRepository
                )
            )
        )
    }

    /**
     * The result is read as AlarmSetupResult, whose time and days are stored on the view model.
     */
    private fun launchAlarmSetup() {
        showFragment(RestoreAlarmSetupFragment.newInstance(
            RestoreAlarmSetupStep(
                params = deviceRepository
            )
        ))
    }

    /**
     * Gathers the values stored by the color picker, sound picker and alarm setup steps; each
     * requireNotNull throws IllegalArgumentException if this runs before those steps set them.
     * alarmTime is destructured into hour and minute, and both ids are converted with toLong for
     * the save parameters.
     */
    private fun launchAlarmSave() {
        val (hour, min) = requireNotNull(viewModel.alarmTime)
        val days = viewModel.alarmDays
        val colorId = viewModel.sunriseAlarmColorId
        val soundId = viewModel.sunriseAlarmSoundId
        showFragment(
            RestoreAlarmSavingFragment.newInstance(
                RestoreAlarmSaveStep(
                    params = AlarmSaveParams(
                        ioTDevice = deviceRepository,
                        hour = hour,
                        minute = min,
                        days = requireNotNull(days),
                        colorId = requireNotNull(colorId).toLong(),
                        soundId = requireNotNull(soundId).toLong()
                    )
                )
            )
        )
    }

    /**
     * Passes the same stored values as launchAlarmSave, but with time and days unsplit and the ids
     * unconverted.
     */
    private fun launchAlarmOnboarding() {
        showFragment(
            RestoreAlarmOnboardingFragment.newInstance(
                RestoreAlarmOnboardingStep(
                    params = AlarmOnboardingParams(
                        soundId = requireNotNull(viewModel.sunriseAlarmSoundId),
                        colorId = requireNotNull(viewModel.sunriseAlarmColorId),
                        alarmTime = requireNotNull(viewModel.alarmTime),
                        alarmDays = requireNotNull(viewModel.alarmDays)
                    )
                )
            )
        )
    }

    /**
     * The wind-down and sleep ids may be null after skips, and the overview receives them as they
     * are, with the product fixed to RESTORE.
     */
    private fun launchBedtimeRoutineOverview() {
        showFragment(
            BedtimeRoutineOverviewFragment.newInstance(
                RestoreBedtimeRoutineOverviewStep(
                    BedtimeRoutineOverviewParams(
                        readingLight = viewModel.isReadingLightAdded,
                        windDownSoundId = viewModel.windDownId,
                        windDownColorId = viewModel.windDownColorId,
                        sleepSoundId = viewModel.sleepSoundId,
                        product = Product.RESTORE
                    )
                )
            )
        )
    }

    /**
     * Sends the same view model values the overview received, under the save step's parameter
     * names.
     */
    private fun launchBedtimeRoutineSave() {
        showFragment(RestoreBedtimeRoutineSavingFragment.newInstance(
            RestoreBedtimeRoutineSaveStep(
                params = BedtimeRoutineSaveParams(
                    ioTDevice = deviceRepository,
                    soundIdSleep = viewModel.sleepSoundId,
                    readingStepEnabled = viewModel.isReadingLightAdded,
                    windDownSoundId = viewModel.windDownId,
                    windDownColorId = viewModel.windDownColorId
                )
            )
        ))
    }

    /**
     * isInteractive comes from isMultiStep on the view model. The fragment's result is handled by
     * the RestoreHWOnBoardingStep branch of onQuizResult.
     */
    private fun launchHwOnboarding() {
        showFragment(RestoreHWOnboardingFragment.newInstance(
            RestoreHWOnBoardingStep(
                params = deviceRepository,
                isInteractive = viewModel.isMultiStep()
            )
        ))
    }

    /**
     * canSkip ties to the Skip handling in onQuizResult: with no sound chosen, a Skip finishes the
     * quiz instead of reaching the overview.
     */
    private fun launchReadingLight() {
        showFragment(
            ReadingLightFragment.newInstance(
                RestoreReadingLightStep(
                    params = ReadingLightParams(
                        canSkip = viewModel.hasAnySound(),
                        showSkip = true
                    )
                )
            )
        )
    }

    /**
     * Shown after the sunrise alarm flow when isMorningRoutine is not set. It is tagged
     * SunriseAlarm, so Confirm opens the wind-down bundle.
     */
    private fun showSunriseRoutineSet() {
        showFragment(
            RestoreRoutineCompleteFragment.newInstance(
                RestoreRoutineCompleteStep(
                    params = RoutineCompletedParams(
                        routineCompleted = RestoreRoutineType.SunriseAlarm,
                        title = getString(R.string.wake_up_routine_set),
                        body = getString(R.string.great_sleep_restore_legacy),
                        cta = getString(R.string.setup_bedtime_routine)
                    )
                )
            )
        )
    }

    /**
     * Counterpart shown after the bedtime flow. It is tagged Bedtime, so Confirm opens the sunrise
     * color picker.
     */
    private fun showBedtimeRoutineSet() {
        showFragment(
            RestoreRoutineCompleteFragment.newInstance(
                RestoreRoutineCompleteStep(
                    params = RoutineCompletedParams(
                        routineCompleted = RestoreRoutineType.Bedtime,
                        title = getString(R.string.bedtime_routine_set),
                        body = getString(R.string.ease_into_your_day),
                        cta = getString(R.string.setup_wakeup_routine)
                    )
                )
            )
        )
    }

    /**
     * The routine choice step. ChooseZalteLio is built with no arguments, and its result is read
     * as RestoreAlarmChoice.
     */
    private fun showRoutineSetup() {
        showFragment(RestoreRoutineSetupFragment.newInstance(ChooseZalteLio()))
    }
}
