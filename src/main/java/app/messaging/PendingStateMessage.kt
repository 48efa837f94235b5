/*
 * Builds its log message only when invoked, so text about the awaited action is produced lazily.
 */
package app.messaging

class PendingStateMessage(private val action: String) : () -> String {
    override fun invoke(): String {
        return "Waiting for matching state after action: $action"
    }
}
