/*
 * Reports skipped onboarding quiz screens as "Onboarding Step Skipped" events carrying the product
 * id and a readable page name. Each public logger wraps one logEvent call in runLogByProvider and
 * passes excludeFrom through unchanged. Two private mappers turn the two quiz step hierarchies
 * into the same OnboardingStep labels. The mapping runs inside the logging block, so a step that
 * has no skip label throws IllegalStateException there, and callers should pass only steps that
 * can be skipped.
 */
package analytics.bridge

import co.vallenor.rest.domain.Product
import com.lornerel.rest.feature.quiz.ChooseZalteLio
import com.lornerel.rest.feature.quiz.RestoreAlarmOnboardingStep
import com.lornerel.rest.feature.quiz.RestoreAlarmSaveStep
import com.lornerel.rest.feature.quiz.RestoreAlarmSetupStep
import com.lornerel.rest.feature.quiz.RestoreBedtimeRoutineOverviewStep
import com.lornerel.rest.feature.quiz.RestoreBedtimeRoutineSaveStep
import com.lornerel.rest.feature.quiz.RestoreDiscoverChannelsStep
import com.lornerel.rest.feature.quiz.RestoreHWOnBoardingStep
import com.lornerel.rest.feature.quiz.RestoreIntroStep
import com.lornerel.rest.feature.quiz.RestoreIotQuizStep
import com.lornerel.rest.feature.quiz.RestoreQuizStep
import com.lornerel.rest.feature.quiz.RestoreReadingLightStep
import com.lornerel.rest.feature.quiz.RestoreRoutineCompleteStep
import com.lornerel.rest.feature.quiz.RoutinesIntroStep
import com.lornerel.rest.feature.quiz.SelectWindDownBundleStep
import com.lornerel.rest.feature.quiz.SleepSoundStep
import com.lornerel.rest.feature.quiz.SunriseAlarmColorStep
import com.lornerel.rest.feature.quiz.SunriseAlarmSoundStep
import quiz.RestoreRoutineType
import app.tracking.AnalyticsTracker

/**
 * Shared vocabulary for the "Page Type" property; the event gets stepName, so renaming a constant
 * leaves reports unchanged but editing a label changes them.
 */
private enum class OnboardingStep(val stepName: String) {
    CHOOSE_ROUTINE("Choose Routine"),
    SET_UP_BEDTIME("Set Up Bedtime"),
    SET_UP_WAKE_UP("Set Up Wake Up"),
    CHOOSE_WIND_DOWN("Choose Wind Down"),
    CHOOSE_SLEEP_SOUND("Choose Sleep Sound"),
    ADD_READING_LIGHT("Add Reading Light"),
    HW_ONBOARDING("HW Onboarding")
}

/**
 * The when covers every listed IOT step subtype, so a new subtype must be placed either in a
 * mapped branch or in the throwing group.
 */
private fun RestoreIotQuizStep<*>.toIotStepType(): OnboardingStep {
    return when (this) {
        is RestoreIotQuizStep.StartRoutineQuizStep -> OnboardingStep.CHOOSE_ROUTINE
        is RestoreIotQuizStep.SetupUnwindStep -> OnboardingStep.CHOOSE_WIND_DOWN
        is RestoreIotQuizStep.RestoreIotHWOnBoardingStep -> OnboardingStep.HW_ONBOARDING
        is RestoreIotQuizStep.RestoreIotRoutineCompleteStep -> {
            // A completed routine reports the other routine as the page: finishing Bedtime gives
            // "Set Up Wake Up", finishing SunriseAlarm gives "Set Up Bedtime".
            when (this.params.routineCompleted) {
                RestoreRoutineType.Bedtime -> OnboardingStep.SET_UP_WAKE_UP
                RestoreRoutineType.SunriseAlarm -> OnboardingStep.SET_UP_BEDTIME
            }
        }
        is RestoreIotQuizStep.RestoreIotAlarmOnboardingStep,
        is RestoreIotQuizStep.RestoreIotAlarmSaveStep,
        is RestoreIotQuizStep.RestoreIotAlarmSetupStep,
        is RestoreIotQuizStep.RestoreIotBedtimeRoutineOverviewStep,
        is RestoreIotQuizStep.RestoreIotBedtimeRoutineSaveStep,
        is RestoreIotQuizStep.RestoreIotDiscoverChannelsStep,
        is RestoreIotQuizStep.RestoreIotIntroStep,
        is RestoreIotQuizStep.SetupSleepStep,
        is RestoreIotQuizStep.SunriseAlarmColorStep,
        is RestoreIotQuizStep.SunriseAlarmSoundStep -> {
            // Steps in this group have no skip label; whether the exception reaches the caller
            // depends on how runLogByProvider handles a throwing block.
            throw IllegalStateException("Step ${this::class.java} is not a skippable.")
        }
    }
}

/**
 * Mirrors toIotStepType for the non-IOT steps, with ChooseZalteLio in the routine-choice slot and
 * the same swap for completed routines.
 */
private fun RestoreQuizStep<*>.toStepType(): OnboardingStep {
    return when (this) {
        is RestoreReadingLightStep -> {
            OnboardingStep.ADD_READING_LIGHT
        }
        is ChooseZalteLio -> {
            OnboardingStep.CHOOSE_ROUTINE
        }
        is SleepSoundStep -> {
            OnboardingStep.CHOOSE_SLEEP_SOUND
        }
        is RestoreRoutineCompleteStep -> {
            when (this.params.routineCompleted) {
                RestoreRoutineType.Bedtime -> OnboardingStep.SET_UP_WAKE_UP
                RestoreRoutineType.SunriseAlarm -> OnboardingStep.SET_UP_BEDTIME
            }
        }
        is SelectWindDownBundleStep -> {
            OnboardingStep.CHOOSE_WIND_DOWN
        }
        is RestoreHWOnBoardingStep -> {
            OnboardingStep.HW_ONBOARDING
        }
        is RestoreAlarmOnboardingStep,
        is RestoreAlarmSaveStep,
        is RestoreAlarmSetupStep,
        is RestoreBedtimeRoutineOverviewStep,
        is RestoreBedtimeRoutineSaveStep,
        is RestoreIntroStep,
        is RoutinesIntroStep,
        is SunriseAlarmColorStep,
        is RestoreDiscoverChannelsStep,
        is SunriseAlarmSoundStep -> {
            throw IllegalStateException("Step ${this::class.java} is not a skippable.")
        }
    }
}

/**
 * Needs no step object because the page is always HW_ONBOARDING, so this path cannot hit the
 * mapping exception.
 */
fun AnalyticsTracker.logHwOnboardingSkipped(product: Product, vararg excludeFrom: String) = runLogByProvider(*excludeFrom) {
    logEvent(
        name = "Onboarding Step Skipped",
        properties = mapOf(
            "Product" to product.id,
            "Page Type" to OnboardingStep.HW_ONBOARDING.stepName
        )
    )
}

/**
 * Its receiver is MultiProviderAnalytics rather than AnalyticsTracker, so it is reached through a
 * different object than the other two loggers.
 */
fun MultiProviderAnalytics.logIotStepSkipped(product: Product, step: RestoreIotQuizStep<*>, vararg excludeFrom: String) = runLogByProvider(*excludeFrom) {
    logEvent(
        name = "Onboarding Step Skipped",
        properties = mapOf(
            "Product" to product.id,
            "Page Type" to step.toIotStepType().stepName
        )
    )
}

/**
 * toStepType is evaluated inside the block, so an unskippable step fails only when the block runs.
 */
fun AnalyticsTracker.logQuizStepSkipped(product: Product, step: RestoreQuizStep<*>, vararg excludeFrom: String) = runLogByProvider(*excludeFrom) {
    logEvent(
        name = "Onboarding Step Skipped",
        properties = mapOf(
            "Product" to product.id,
            "Page Type" to step.toStepType().stepName
        )
    )
}
