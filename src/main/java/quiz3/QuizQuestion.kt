/*
 * Lists the three quiz questions, each with a text resource and a string id that QuizBank does not
 * read.
 */
package quiz3

import androidx.annotation.StringRes
import com.lornerel.rest.R

enum class QuizQuestion(@param:StringRes val resId: Int, val questionId: String) {
    SleepGoal(R.string.if_you_suddenly_acquired, "sleepGoal"),
    SleepHabit(R.string.what_current_sleep_habit, "sleepHabit"),
    TimeAvailable(R.string.how_much_spare_time_do, "timeAvailable"),
}
