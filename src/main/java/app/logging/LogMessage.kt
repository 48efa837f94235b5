package app.logging

/**
 * A fixed log message, passed where a logger takes its message as a lambda.
 */
class LogMessage(private val message: String) : () -> String {
    override fun invoke(): String = message
}
