/*
 * Holds an alarm's colour and sound URLs, a days value and a time pair.
 */
package quiz.composable

data class OnboardingAlarm(
    val colorUrl: String, val soundUrl: String,
    val days: Int, val time: Pair<Int, Int>
)
