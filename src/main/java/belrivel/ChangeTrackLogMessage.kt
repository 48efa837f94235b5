/*
 * Returns a fixed message, as a function, saying a change track event could not be logged.
 */
package belrivel

internal object ChangeTrackLogMessage : () -> String {
    override operator fun invoke(): String {
        return "Unable to log change track event"
    }
}
