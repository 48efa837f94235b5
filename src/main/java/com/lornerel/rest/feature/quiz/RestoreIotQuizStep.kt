/*
 * Declares the closed set of steps in the IoT restore quiz. Each step is a Parcelable data class
 * that carries its request as params and is tagged with one of the shared step interfaces. The
 * params type fixes the Request type argument, so a step's input is read with its exact type.
 * Steps without input use Unit with a default, so they can be built with no arguments. One
 * interface can back several steps. SetupSleepStep, SunriseAlarmColorStep and
 * SunriseAlarmSoundStep are all PickerStep with PickerParams, and only their class tells them
 * apart in a dispatch.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcelable
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import kotlinx.parcelize.Parcelize

/**
 * The steps of the IoT restore quiz, hosted by RestoreIotQuizActivity. Sealed, so the activity's
 * dispatch lists every step; Parcelable so a step can be stored in fragment argument bundles.
 */
sealed class RestoreIotQuizStep<Request> : QuizStep<Request>, Parcelable {

    @Parcelize
    data class RestoreIotIntroStep(override val params: IntroParams) :
        RestoreIotQuizStep<IntroParams>(), IntroStep

    @Parcelize
    data class StartRoutineQuizStep(override val params: Unit = Unit) :
        RestoreIotQuizStep<Unit>(), StartQuizStep

    @Parcelize
    data class RestoreIotDiscoverChannelsStep(override val params: Unit = Unit) :
        RestoreIotQuizStep<Unit>(), DiscoverChannelsStep

    /**
     * The unwind setup, onboarding and alarm setup steps take the device itself as params rather
     * than a params wrapper.
     */
    @Parcelize
    data class SetupUnwindStep(override val params: IoTDeviceParcelable) :
        RestoreIotQuizStep<IoTDeviceParcelable>(), SelectWindDownStep

    @Parcelize
    data class SetupSleepStep(override val params: PickerParams) :
        RestoreIotQuizStep<PickerParams>(), PickerStep

    @Parcelize
    data class RestoreIotBedtimeRoutineSaveStep(override val params: BedtimeRoutineSaveParams) :
        RestoreIotQuizStep<BedtimeRoutineSaveParams>(), BedtimeRoutineSaveStep

    /**
     * Onboarding counts as complete exactly when it runs as part of a multi-step setup, as in
     * RestoreHWOnBoardingStep.
     */
    @Parcelize
    data class RestoreIotHWOnBoardingStep(
        override val params: IoTDeviceParcelable,
        private val multiStepOnboarding: Boolean,
    ) : RestoreIotQuizStep<IoTDeviceParcelable>(), HwOnBoardingStep {
        /**
         * Reports the constructor flag unchanged, so a step built with multiStepOnboarding false
         * is never counted complete.
         */
        override val isOnBoardingComplete: Boolean
            get() = multiStepOnboarding
    }

    @Parcelize
    data class RestoreIotRoutineCompleteStep(override val params: RoutineCompletedParams) :
        RestoreIotQuizStep<RoutineCompletedParams>(), RoutineCompleteStep

    /**
     * The same params type as SetupSleepStep and SunriseAlarmSoundStep; a when over the sealed
     * class must match on the class to tell them apart.
     */
    @Parcelize
    data class SunriseAlarmColorStep(override val params: PickerParams) :
        RestoreIotQuizStep<PickerParams>(), PickerStep

    @Parcelize
    data class SunriseAlarmSoundStep(override val params: PickerParams) :
        RestoreIotQuizStep<PickerParams>(), PickerStep

    @Parcelize
    data class RestoreIotAlarmSetupStep(override val params: IoTDeviceParcelable) :
        RestoreIotQuizStep<IoTDeviceParcelable>(), AlarmSetupStep

    @Parcelize
    data class RestoreIotAlarmSaveStep(override val params: AlarmSaveParams) :
        RestoreIotQuizStep<AlarmSaveParams>(), AlarmSaveStep

    @Parcelize
    data class RestoreIotAlarmOnboardingStep(override val params: AlarmOnboardingParams) :
        RestoreIotQuizStep<AlarmOnboardingParams>(), AlarmOnboardingStep

    @Parcelize
    data class RestoreIotBedtimeRoutineOverviewStep(override val params: RoutinesOverviewParams) :
        RestoreIotQuizStep<RoutinesOverviewParams>(), RoutinesOverviewStep
}
