/*
 * Runs the restore quiz as a chain of fragments shown one at a time in a single container. Each
 * step fragment posts a QuizResult under "QUIZ_STEP_REQUEST_KEY", and the activity's listener
 * hands it to consumeQuizResult. That method branches on the step type, stores the user's choices
 * on RestoreQuizV2ViewModel and calls a navigate method that swaps in the next step. Later steps
 * build their parameters from values saved by earlier ones, so the alarm path must run color
 * picker, sound picker and alarm setup before the alarm is saved. The QuizMode from the intent
 * picks the first screen. The view model's completion flags decide whether finishing one routine
 * ends the activity or offers the other routine.
 */
package com.lornerel.rest.feature.quizV2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import co.vallenor.android.utils.makeFullScreenBehindStatusBar
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.IoTDeviceScope
import com.lornerel.rest.R
import com.lornerel.rest.createScopeFor
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.analytics.skippedOnboardingStep
import com.lornerel.rest.analytics.startOnboardingAction
import com.lornerel.rest.base.extensions.requireIntentParcelable
import com.lornerel.rest.base.extensions.requireIntentSerializable
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.connectivity.iot.ScopedIotDeviceBoundActivity
import com.lornerel.rest.domain.entity.PendingOneTimeEvent.Event.RESTORE_BEDTIME_ROUTINE_QUIZ
import com.lornerel.rest.domain.entity.PendingOneTimeEvent.Event.RESTORE_HW_ONBOARDING
import com.lornerel.rest.domain.entity.PendingOneTimeEvent.Event.RESTORE_MORNING_ROUTINE_QUIZ
import com.lornerel.rest.domain.entity.PendingOneTimeEvent.Event.RESTORE_PAYWALL_AND_ROUTINE_QUIZ
import com.lornerel.rest.domain.usecase.content.PickerType
import com.lornerel.rest.feature.onboarding.view.PickerFragment
import com.lornerel.rest.feature.quizV2.viewModel.RestoreQuizV2ViewModel
import com.lornerel.rest.feature.quizV2.RestoreQuizActivityV2.Companion.QuizMode
import org.jetbrains.anko.intentFor
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * Reads the device and quiz mode lazily from intent extras, so it must be started through
 * makeRestoreQuizV2Intent or launchRestoreQuizV2. It supplies the device scope that
 * ScopedIotDeviceBoundActivity asks for.
 */
class RestoreQuizActivityV2 : ScopedIotDeviceBoundActivity() {

    companion object {
        private const val TAG = "RestoreQuizActivityV2"

        /**
         * The delegates below read the extras under these two keys, so both launch helpers must
         * write them with exactly these names.
         */
        private const val EXTRA_IOT_DEVICE = "RestoreQuizActivityV2.extra.iot_device"
        private const val EXTRA_QUIZ_MODE = "RestoreQuizActivityV2.extra.quiz_mode"

        /**
         * Builds the intent without starting it, so the caller decides how to launch it. The
         * QuizMode enum is Serializable, which matches how quizMode is read back with
         * requireIntentSerializable.
         */
        fun Context.makeRestoreQuizV2Intent(ioTDevice: IoTDevice, mode: QuizMode = QuizMode.ALL) =
            intentFor<RestoreQuizActivityV2>(
                EXTRA_IOT_DEVICE to ioTDevice,
                EXTRA_QUIZ_MODE to mode
            )

        /**
         * Writes the same two extras as makeRestoreQuizV2Intent, then starts the activity at once.
         */
        fun launchRestoreQuizV2(context: Context, ioTDevice: IoTDevice, mode: QuizMode = QuizMode.ALL) {
            val intent = Intent(context, RestoreQuizActivityV2::class.java)
            intent.putExtras(
                bundleOf(
                    EXTRA_IOT_DEVICE to ioTDevice,
                    EXTRA_QUIZ_MODE to mode
                )
            )
            context.startActivity(intent)
        }

        /**
         * Selects only the first screen. MORNING_ROUTINE opens on a "bedtime completed" screen
         * (RoutineCompleted.Bedtime), so Confirm there leads to the sunrise alarm color picker.
         * BEDTIME_ROUTINE opens on RoutineCompleted.SunriseAlarm, so Confirm leads to the
         * wind-down selection.
         */
        enum class QuizMode {
            ALL,
            MORNING_ROUTINE,
            BEDTIME_ROUTINE
        }
    }

    /**
     * The parameters lambda passes quizMode to the view model, so that first access also reads the
     * mode extra from the intent.
     */
    private val viewModel: RestoreQuizV2ViewModel by scopedViewModel(
        parameters = { parametersOf(quizMode) }
    )

    private val analyticsManager: RHBAnalyticsManager by inject()

    private val iotDevice: IoTDevice by requireIntentParcelable(EXTRA_IOT_DEVICE)

    /**
     * The scope is built from the intent's device on first access and then reused for the life of
     * the activity.
     */
    override val iotDeviceScope: IoTDeviceScope by lazy { iotDevice.createScopeFor() }

    override val displayHomeAsUpEnabled: Boolean
        get() = true

    /**
     * Used only as the product argument for the analytics calls in consumeQuizResult.
     */
    private val product: HBProduct by lazy { iotDevice.hbProduct }

    private val quizMode: QuizMode by requireIntentSerializable(EXTRA_QUIZ_MODE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The container gets R.id.fragmentContainer in code. replaceQuizFragment both looks up and
        // replaces fragments under this id, so the two must match.
        val frameLayout = FrameLayout(this).apply { id = R.id.fragmentContainer }
        setContentView(frameLayout)

        // On recreation the FragmentManager restores the current step and the back stack itself,
        // so the first fragment is added and the library fetched only on a fresh start.
        if (savedInstanceState == null) {
            replaceQuizFragment(createInitialFragment())

            viewModel.fetchLibrary()
        }
        // Runs on every create, including recreation, so a recreated activity still receives step
        // results.
        setFragmentResultListeners()
    }

    /**
     * Every step after the first goes on the back stack, so Back returns to the previous
     * step's fragment rather than leaving the quiz at once.
     */
    private fun replaceQuizFragment(fragment: Fragment) {
        // The container is checked before this commit runs. On the first call it is empty, so the
        // initial step goes in without a back stack entry.
        val hasCurrentStep = supportFragmentManager.findFragmentById(R.id.fragmentContainer) != null
        supportFragmentManager.commit {
            replace(R.id.fragmentContainer, fragment)
            if (hasCurrentStep) addToBackStack(null)
        }
    }

    /**
     * Returns the first step for quizMode. ALL starts with the welcome intro, and the two routine
     * modes start on a routine-complete screen that points at the other routine.
     */
    private fun createInitialFragment() =
        when (quizMode) {
            QuizMode.ALL -> RestoreInfoAnimatedFragment.newInstance(
                RestoreIntroStep(
                    IntroParams(
                        iotDevice = iotDevice,
                        title = getString(R.string.restore_onboarding_welcome_title_1),
                        explanation = getString(R.string.restore_onboarding_welcome_explanation_1),
                        button = getString(R.string.tap_to_continue)
                    )
                )
            )
            QuizMode.BEDTIME_ROUTINE -> RestoreRoutineCompleteFragment.newInstance(
                RestoreRoutineCompleteStep(
                    RoutineCompletedParams(
                        routineCompleted = RoutineCompleted.SunriseAlarm,
                        title = getString(R.string.lets_customize_bedtime),
                        explanation = getString(R.string.great_sleep),
                        button = getString(R.string.setup_bedtime_routine)
                    )
                )
            )
            QuizMode.MORNING_ROUTINE -> RestoreRoutineCompleteFragment.newInstance(
                RestoreRoutineCompleteStep(
                    RoutineCompletedParams(
                        routineCompleted = RoutineCompleted.Bedtime,
                        title = getString(R.string.lets_customize_wake_up),
                        explanation = getString(R.string.ease_into_your_day),
                        button = getString(R.string.setup_wakeup_routine)
                    )
                )
            )
        }

    /**
     * Called after onCreate has set the content view, so the window layout change is applied to
     * the view already in place.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        window.makeFullScreenBehindStatusBar()
    }

    /**
     * Binds the listener to this activity as lifecycle owner, so results reach it only while the
     * activity is at least started.
     */
    private fun setFragmentResultListeners() = with(supportFragmentManager) {
        setFragmentResultListener("QUIZ_STEP_REQUEST_KEY", this@RestoreQuizActivityV2) { resultRequestKey, bundle ->
            if (resultRequestKey == "QUIZ_STEP_REQUEST_KEY") {
                // The parcelable under "QUIZ_STEP_RESULT_KEY" is required; if it is absent,
                // requireNotNull throws instead of passing null into consumeQuizResult.
                val result: QuizResult<RestoreV2QuizStep<*>, *> = requireNotNull(bundle.getParcelable("QUIZ_STEP_RESULT_KEY"))

                consumeQuizResult(result)
            }
        }
    }

    /**
     * Second welcome screen, shown after the user confirms the first intro in ALL mode; confirming
     * it opens the routine chooser.
     */
    private fun navigateToRoutinesIntro() = replaceQuizFragment(
        RestoreInfoAnimatedFragment.newInstance(
            RoutinesIntroStep(
                IntroParams(
                    iotDevice = iotDevice,
                    title = getString(R.string.restore_onboarding_welcome_title_2),
                    explanation = getString(R.string.restore_onboarding_welcome_explanation_2),
                    button = getString(R.string.tap_to_continue)
                )
            )
        )
    )

    /**
     * Shown after the alarm onboarding when the bedtime routine is not yet done. Its Confirm leads
     * to the wind-down selection, and Skip finishes the activity.
     */
    private fun navigateAlarmSetupComplete() = replaceQuizFragment(
        RestoreRoutineCompleteFragment.newInstance(
            RestoreRoutineCompleteStep(
                RoutineCompletedParams(
                    routineCompleted = RoutineCompleted.SunriseAlarm,
                    title = getString(R.string.wake_up_routine_set),
                    explanation = getString(R.string.great_sleep),
                    button = getString(R.string.setup_bedtime_routine)
                )
            )
        )
    )

    /**
     * canSkip comes from the view model, and the RestoreReadingLightStep branch checks the same
     * flag to decide whether Skip continues or finishes.
     */
    private fun navigateToReadingLight() = replaceQuizFragment(
        ReadingLightFragment.newInstance(
            RestoreReadingLightStep(
                ReadingLightParams(
                    canSkip = viewModel.canSkipReadingLight,
                    isRestore = true
                )
            )
        )
    )

    /**
     * Shown after hardware onboarding when the alarm quiz is not yet done. Its Confirm leads to
     * the sunrise alarm color picker.
     */
    private fun navigateBedtimeSetupComplete() = replaceQuizFragment(
        RestoreRoutineCompleteFragment.newInstance(
            RestoreRoutineCompleteStep(
                RoutineCompletedParams(
                    routineCompleted = RoutineCompleted.Bedtime,
                    title = getString(R.string.bedtime_routine_set),
                    explanation = getString(R.string.ease_into_your_day),
                    button = getString(R.string.setup_wakeup_routine)
                )
            )
        )

    )

    /**
     * Its result is a ChooseRoutineResult: bedtime, sunrise alarm or skip.
     */
    private fun navigateRoutineChooser() = replaceQuizFragment(
        RestoreRoutineSetupFragment.newInstance(
            ChooseZalteLio()
        )
    )

    /**
     * Ends the bedtime path after a successful save. hasInteractiveHwOnboarding is read from the
     * view model when this step is built.
     */
    private fun navigateToHWOnboarding() = replaceQuizFragment(
        RestoreHWOnboardingV2Fragment.newInstance(
            HWOnboardingStep(
                iotDevice = iotDevice,
                hasInteractiveHwOnBoarding = viewModel.hasInteractiveHwOnboarding
            )
        )
    )

    /**
     * All four values were set in earlier bedtime steps. A null sound or wind-down id means the
     * user skipped that step, and readingLightAdded is false when the reading light was skipped.
     */
    private fun navigateToBedtimeRoutineOverview() =
        replaceQuizFragment(
            BedtimeRoutineOverviewFragment.newInstance(
                RestoreBedtimeRoutineOverviewStep(
                    BedtimeRoutineOverviewParams(
                        addReadingLightToRoutine = viewModel.readingLightAdded,
                        windDownId = viewModel.windDownId,
                        windDownColorId = viewModel.windDownColorId,
                        sleepSoundId = viewModel.sleepSoundId
                    )
                )
            )
        )

    /**
     * Skipping is allowed here. A Skip result clears sleepSoundId and still moves on to the
     * reading light step.
     */
    private fun navigateSleepSoundPicker() = replaceQuizFragment(
        PickerFragment.newInstance(
            SleepSoundStep(
                PickerParams(
                    iotDevice = iotDevice,
                    canSkip = true,
                    type = PickerType.SLEEP_SOUNDS
                )
            )
        )
    )

    private fun navigateSunriseAlarmSoundPicker() = replaceQuizFragment(
        PickerFragment.newInstance(
            SunriseAlarmSoundStep(
                PickerParams(
                    iotDevice = iotDevice,
                    canSkip = false, // you must select a sunrise alarm sound to complete the routine
                    type = PickerType.SUNRISE_ALARM_SOUND
                )
            )
        )
    )

    /**
     * First step of the sunrise alarm path. It is followed by the sound picker and then the alarm
     * time setup.
     */
    private fun navigateSunriseAlarmColorPicker() = replaceQuizFragment(
        PickerFragment.newInstance(
            SunriseAlarmColorStep(
                PickerParams(
                    iotDevice = iotDevice,
                    canSkip = false, // you must select a sunrise alarm color to complete the routine
                    type = PickerType.SUNRISE_ALARM_COLOR
                )
            )
        )
    )

    private fun navigateToSelectWindDownAndColor() =  replaceQuizFragment(
        SelectWindDownBundleFragment.newInstance(
            SelectWindDownBundleStep(iotDevice)
        )
    )

    /**
     * Its AlarmSetupResult provides the time and days that navigateSaveAlarm requires.
     */
    private fun navigateSetupAlarm() =
        replaceQuizFragment(RestoreAlarmSetupFragment.newInstance(RestoreAlarmSetupStep(iotDevice)))

    /**
     * Every value read here must have been set earlier, or requireNotNull throws. alarmTime is a
     * pair of hour and minute, so a result of Pair(7, 30) saves an alarm at hour 7, minute 30. The
     * color and sound come from the two pickers, and the days come from the setup step.
     */
    private fun navigateSaveAlarm() {
        val finalAlarmTime = requireNotNull(viewModel.alarmTime)

        replaceQuizFragment(
            RestoreAlarmSavingFragment.newInstance(
                RestoreAlarmSaveStep(
                    AlarmSaveParams(
                        iotDevice = iotDevice,
                        hour = finalAlarmTime.first,
                        minute = finalAlarmTime.second,
                        alarmDays = requireNotNull(viewModel.alarmDaysInt),
                        colorId = requireNotNull(viewModel.sunriseAlarmColorId),
                        soundId = requireNotNull(viewModel.sunriseAlarmSoundId)
                    )
                )
            )
        )
    }

    /**
     * Reached only after a successful alarm save. It reuses the same four view model values that
     * navigateSaveAlarm required.
     */
    private fun navigateAlarmOnboarding() {
        replaceQuizFragment(
            RestoreAlarmOnboardingFragment.newInstance(
                RestoreAlarmOnboardingStep(
                    AlarmOnboardingParams(
                        colorId = requireNotNull(viewModel.sunriseAlarmColorId),
                        soundId = requireNotNull(viewModel.sunriseAlarmSoundId),
                        alarmTime = requireNotNull(viewModel.alarmTime),
                        alarmDays = requireNotNull(viewModel.alarmDaysInt)
                    )
                )
            )
        )
    }

    /**
     * Passes the stored bedtime choices as they are, including nulls for skipped sound or
     * wind-down, to the saving fragment.
     */
    private fun navigateSaveBedtimeRoutine() =
        replaceQuizFragment(
            RestoreBedtimeRoutineSavingFragment.newInstance(
                RestoreBedtimeRoutineSaveStep(
                    BedtimeRoutineSaveParams(
                        iotDevice = iotDevice,
                        sleepSoundId = viewModel.sleepSoundId,
                        addReadingLight = viewModel.readingLightAdded,
                        windDownSoundId = viewModel.windDownId,
                        windDownColorId = viewModel.windDownColorId
                    )
                )
            )
        )

    /**
     * Central router. Each branch first checks that the result has the type its step emits and
     * throws IllegalStateException on a mismatch. That check also smart-casts the result for the
     * inner when. Branches then record choices on the view model and move to the next step or
     * finish.
     */
    internal fun consumeQuizResult(quizResult: QuizResult<RestoreV2QuizStep<*>, *>) {
        val step = quizResult.step
        val result = quizResult.result

        when (step) {
            is RestoreIntroStep -> {
                // The paywall-and-routine pending event is cleared as soon as the first intro is
                // confirmed, before any routine is set up.
                viewModel.clearPendingEvent(RESTORE_PAYWALL_AND_ROUTINE_QUIZ)
                navigateToRoutinesIntro()
            }
            is RoutinesIntroStep -> navigateRoutineChooser()
            is ChooseZalteLio -> {
                // A null result also fails this check, so a step that returns no result throws
                // here.
                if (result !is ChooseRoutineResult)
                    throw IllegalStateException("Unsupported result type.  Found ${result?.javaClass}, Expected ${ChooseRoutineResult::class.java}")

                when (result) {
                    ChooseRoutineResult.BedtimeRoutine -> {
                        // Both routine choices log the start action with the chosen result before
                        // moving to that routine's first step.
                        analyticsManager.startOnboardingAction(product, result)
                        navigateToSelectWindDownAndColor()
                    }
                    ChooseRoutineResult.SunriseAlarm -> {
                        analyticsManager.startOnboardingAction(product, result)
                        navigateSunriseAlarmColorPicker()
                    }
                    ChooseRoutineResult.Skip -> {
                        analyticsManager.skippedOnboardingStep(product, step)
                        finish() // The user skipped the routine completely
                    }
                }
            }
            is SunriseAlarmColorStep -> {
                if (result !is PickerResult)
                    throw IllegalStateException("Unsupported result type.  Found ${result?.javaClass}, Expected ${PickerResult::class.java}")

                when (result) {
                    is PickerResult.SelectedContent -> {
                        viewModel.sunriseAlarmColorId = result.id
                        navigateSunriseAlarmSoundPicker()
                    }
                    PickerResult.Skip -> {
                        // This shouldn't happen
                    }
                }
            }
            is SunriseAlarmSoundStep -> {
                if (result !is PickerResult)
                    throw IllegalStateException("Unsupported result type.  Found ${result?.javaClass}, Expected ${PickerResult::class.java}")

                when (result) {
                    is PickerResult.SelectedContent -> {
                        viewModel.sunriseAlarmSoundId = result.id
                        navigateSetupAlarm()
                    }
                    PickerResult.Skip -> {
                        // This shouldn't happen
                    }
                }
            }
            is RestoreRoutineCompleteStep -> {
                // Shared by the initial screens of the routine modes and by the two completion
                // screens, which all send Confirm or Skip.
                if (result !is OptionalQuizResult)
                    throw IllegalStateException("Unsupported result type.  Found ${result?.javaClass}, Expected ${OptionalQuizResult::class.java}")

                when (result) {
                    OptionalQuizResult.Skip -> {
                        analyticsManager.skippedOnboardingStep(product, step)
                        finish()
                    }
                    OptionalQuizResult.Confirm -> {
                        // Routes to the routine not yet named as completed. For example,
                        // MORNING_ROUTINE mode starts with Bedtime, so Confirm opens the alarm
                        // color picker.
                        when (step.params.routineCompleted) {
                            RoutineCompleted.Bedtime -> navigateSunriseAlarmColorPicker() // The user should set up the morning routine next
                            RoutineCompleted.SunriseAlarm -> navigateToSelectWindDownAndColor() // The user should set up the bedtime routine next
                        }
                    }
                }
            }
            is SleepSoundStep -> {
                if (result !is PickerResult)
                    throw IllegalStateException("Unsupported result type.  Found ${result?.javaClass}, Expected ${PickerResult::class.java}")

                when (result) {
                    is PickerResult.SelectedContent -> {
                        viewModel.sleepSoundId = result.id
                        navigateToReadingLight()
                    }
                    // The id is reset to null so that a sound picked on an earlier pass through
                    // this step is not kept after a Skip.
                    PickerResult.Skip -> {
                        analyticsManager.skippedOnboardingStep(product, step)
                        viewModel.sleepSoundId = null
                        navigateToReadingLight()
                    }
                }
            }
            is RestoreReadingLightStep -> {
                if (result !is OptionalQuizResult)
                    throw IllegalStateException("Unsupported result type.  Found ${result?.javaClass}, Expected ${OptionalQuizResult::class.java}")

                when (result) {
                    OptionalQuizResult.Confirm -> {
                        viewModel.readingLightAdded = true
                        navigateToBedtimeRoutineOverview()
                    }
                    OptionalQuizResult.Skip -> {
                        analyticsManager.skippedOnboardingStep(product, step)
                        // When skipping is not allowed, Skip ends the whole quiz instead of
                        // reaching the bedtime overview.
                        if (viewModel.canSkipReadingLight) {
                            viewModel.readingLightAdded = false
                            navigateToBedtimeRoutineOverview()
                        }
                        else {
                            finish()
                        }
                    }
                }
            }
            is RestoreBedtimeRoutineSaveStep -> {
                if (result !is BedtimeRoutineSaveResult)
                    throw IllegalStateException("Unsupported result type.  Found ${result?.javaClass}, Expected ${BedtimeRoutineSaveResult::class.java}")

                // A failed save finishes the activity without running hardware onboarding.
                if (result.saved) navigateToHWOnboarding()
                else finish()
            }
            is HWOnboardingStep -> {
                // Bedtime is marked done and both bedtime-related pending events are cleared. If
                // the alarm quiz was already completed, for example in ALL mode going alarm first
                // and then bedtime, the activity finishes. Otherwise the bedtime-complete screen
                // offers the wake-up routine.
                viewModel.completedBedtimeRoutineQuiz = true
                viewModel.clearPendingEvent(RESTORE_BEDTIME_ROUTINE_QUIZ, RESTORE_HW_ONBOARDING)

                if (viewModel.completedAlarmQuiz) finish()
                else navigateBedtimeSetupComplete()
            }
            is RestoreAlarmSetupStep -> {
                if (result !is AlarmSetupResult)
                    throw IllegalStateException("Unsupported result type.  Found ${result?.javaClass}, Expected ${AlarmSetupResult::class.java}")

                // Stored for navigateSaveAlarm and navigateAlarmOnboarding, which both require
                // these values to be non-null.
                viewModel.alarmTime = result.time
                viewModel.alarmDaysInt = result.days

                navigateSaveAlarm()
            }
            is RestoreAlarmSaveStep -> {
                if (result !is AlarmSaveResult)
                    throw IllegalStateException("Unsupported result type.  Found ${result?.javaClass}, Expected ${AlarmSaveResult::class.java}")

                // A failed alarm save finishes the activity without running the alarm onboarding.
                if (result.saved) navigateAlarmOnboarding()
                else finish()
            }
            is RestoreAlarmOnboardingStep -> {
                // Mirrors the HWOnboardingStep branch. The alarm is marked done and its pending
                // event cleared, and the activity finishes only if the bedtime routine was also
                // completed in this run.
                viewModel.completedAlarmQuiz = true
                viewModel.clearPendingEvent(RESTORE_MORNING_ROUTINE_QUIZ)

                if (viewModel.completedBedtimeRoutineQuiz) finish()
                else navigateAlarmSetupComplete()
            }
            is SelectWindDownBundleStep -> {
                if (result !is WindDownBundleResult)
                    throw IllegalStateException("Unsupported result type.  Found ${result?.javaClass}, Expected ${WindDownBundleResult::class.java}")

                when (result) {
                    // Both ids are cleared on Skip, so the overview and save steps receive null
                    // wind-down values instead of ones left from an earlier pass.
                    WindDownBundleResult.Skip -> {
                        analyticsManager.skippedOnboardingStep(product, step)
                        viewModel.windDownColorId = null
                        viewModel.windDownId = null
                    }
                    is WindDownBundleResult.WindDownBundle -> {
                        viewModel.windDownColorId = result.colorId
                        viewModel.windDownId = result.soundId
                    }
                }

                // Both branches continue to the sleep sound picker, so skipping the wind-down
                // bundle does not leave the bedtime path.
                navigateSleepSoundPicker()
            }
            is RestoreBedtimeRoutineOverviewStep -> navigateSaveBedtimeRoutine()
        }
    }
}
