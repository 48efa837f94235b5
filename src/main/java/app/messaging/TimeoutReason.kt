/*
 * Builds its timeout message only when invoked, naming the activity that ran out of time.
 */
package app.messaging

class TimeoutReason(private val activity: String) : () -> String {
    override fun invoke(): String {
        return "Timeout reached while $activity"
    }
}
