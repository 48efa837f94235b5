package com.lornerel.rest.feature.remote.adult.lorviNia.models

import androidx.annotation.StringRes
import com.lornerel.rest.R

/**
 * A premium onboarding question.
 *
 * @param resId The string resource ID for the question.
 * @param questionId The internal ID of the question.
 */
internal enum class QuizQuestion(
    @StringRes val resId: Int,
    val questionId: String,
) {
    /** Premium onboarding quiz no. 1 (Sleep goal). */
    SleepGoal(
        resId = R.string.if_you_suddenly_acquired,
        questionId = "sleepGoal",
    ),

    /** Premium onboarding quiz no. 2 (Sleep habits). */
    SleepHabit(
        resId = R.string.what_current_sleep_habit,
        questionId = "sleepHabit",
    ),

    /** Premium onboarding quiz no. 3 (Spare time). */
    TimeAvailable(
        resId = R.string.how_much_spare_time_do,
        questionId = "timeAvailable",
    );
}
