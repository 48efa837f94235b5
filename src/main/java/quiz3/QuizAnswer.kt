/*
 * Lists the answers the quiz offers, each pairing a display string resource with a text id, and
 * maps ids back to answers.
 */
package quiz3

import androidx.annotation.StringRes
import com.lornerel.rest.R

enum class QuizAnswer(@param:StringRes val resId: Int, val answerId: String) {
    FallAsleepEffortlessly(R.string.fall_asleep_effortlessly_every_night, "fallAsleepEffortlessly"),
    GetMoreQualitySleep(R.string.regularly_get_more_quality_sleep, "getMoreQualitySleep"),
    BlockOutDisturbances(R.string.block_out_every_possible_disturbance, "blockOutDisturbances"),
    BecomeAMorningPerson(R.string.transform_into_a_morning_person, "becomeAMorningPerson"),
    LockInCurrentRoutine(R.string.lock_in_my_current_routine, "lockInCurrentRoutine"),

    /**
     * The blank lines split the entries into three groups, one for each QuizBank question; this
     * group is offered by buildSleepHabitItem.
     */
    StressingOutBeforeSleep(R.string.stressing_about_life_as_i, "stressingOutBeforeSleep"),
    LookingAtPhoneInBed(R.string.looking_at_my_phone_in, "lookingAtPhoneInBed"),
    StayingUpTooLate(R.string.staying_up_too_late,"stayingUpTooLate"),
    OverworkingSnoozeButton(R.string.overworking_that_snooze_button, "overworkingSnoozeButton"),
    DoingWellAlready(R.string.im_doing_pretty_well_already, "doingWellAlready"),

    NotMuch(R.string.im_lucky_if_i_get, "notMuch"),
    TimeBeforeBed(R.string.i_have_some_spare_time_before, "timeBeforeBed"),
    TimeAtWakeUp(R.string.i_have_some_spare_time_when, "timeAtWakeUp"),
    TimeForBoth(R.string.i_have_some_spare_time_both, "timeForBoth"),

    Unknown(0, ""),//Fallback when no answer matches an id
    ;

    companion object {
        /**
         * Checks entries in declaration order and returns the first whose answerId matches; an id
         * that matches no answer gives Unknown, whose resId of 0 is not a valid Android resource
         * id.
         */
        fun fromAnswerId(answerId: String): QuizAnswer =
            entries.firstOrNull { it.answerId == answerId } ?: Unknown
    }
}
