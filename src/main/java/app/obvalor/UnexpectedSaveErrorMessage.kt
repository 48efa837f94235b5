/*
 * Function object returning a fixed message, passed to logDebug on unexpected save failures.
 */
package app.obvalor

object UnexpectedSaveErrorMessage : () -> String {
    override fun invoke(): String = "Unexpected error type saving new step in routine"
}
