/*
 * Pairs each quiz answer with the string resource shown to the user and the string ID that
 * identifies it. The companion lookup turns an ID back into its answer and falls back to Unknown
 * for any ID it does not recognise, so callers always get an answer and never null.
 */
package com.lornerel.rest.feature.remote.adult.lorviNia.models

import androidx.annotation.StringRes
import com.lornerel.rest.R

/**
 * An answer to a quiz question.
 *
 * @param resId The string resource ID for the answer.
 * @param answerId The internal ID of the answer.
 */
internal enum class QuizAnswer(
    @StringRes val resId: Int,
    val answerId: String,
) {
    FallAsleepEffortlessly(
        resId = R.string.fall_asleep_effortlessly_every_night,
        answerId = "fallAsleepEffortlessly",
    ),
    GetMoreQualitySleep(
        resId = R.string.regularly_get_more_quality_sleep,
        answerId = "getMoreQualitySleep",
    ),
    BlockOutDisturbances(
        resId = R.string.block_out_every_possible_disturbance,
        answerId = "blockOutDisturbances",
    ),
    BecomeAMorningPerson(
        resId = R.string.transform_into_a_morning_person,
        answerId = "becomeAMorningPerson",
    ),
    LockInCurrentRoutine(
        resId = R.string.lock_in_my_current_routine,
        answerId = "lockInCurrentRoutine",
    ),
    StressingOutBeforeSleep(
        resId = R.string.stressing_about_life_as_i,
        answerId = "stressingOutBeforeSleep",
    ),
    LookingAtPhoneInBed(
        resId = R.string.looking_at_my_phone_in,
        answerId = "lookingAtPhoneInBed",
    ),
    StayingUpTooLate(
        resId = R.string.staying_up_too_late,
        answerId = "stayingUpTooLate",
    ),
    OverworkingSnoozeButton(
        resId = R.string.overworking_that_snooze_button,
        answerId = "overworkingSnoozeButton",
    ),
    DoingWellAlready(
        resId = R.string.im_doing_pretty_well_already,
        answerId = "doingWellAlready",
    ),
    NotMuch(
        resId = R.string.im_lucky_if_i_get,
        answerId = "notMuch",
    ),
    TimeBeforeBed(
        resId = R.string.i_have_some_spare_time_before,
        answerId = "timeBeforeBed",
    ),
    TimeAtWakeUp(
        resId = R.string.i_have_some_spare_time_when,
        answerId = "timeAtWakeUp",
    ),
    TimeForBoth(
        resId = R.string.i_have_some_spare_time_both,
        answerId = "timeForBoth",
    ),
    /**
     * Android never assigns 0 as a resource ID, so Unknown has no real string behind its resId.
     */
    Unknown(
        resId = 0,
        answerId = "",
    ),
    ;

    /**
     * fromAnswerId scans entries in declaration order and compares IDs exactly. Each declared
     * answerId is distinct, so "timeAtWakeUp" yields TimeAtWakeUp, while an unlisted ID such as
     * "TimeAtWakeUp" (different case) matches nothing and returns Unknown.
     */
    companion object {
        /** Gets the `QuizAnswer` enum by ID. Returns `Unknown` if not found. */
        fun fromAnswerId(answerId: String): QuizAnswer =
            entries.firstOrNull { it.answerId == answerId } ?: Unknown
    }
}
