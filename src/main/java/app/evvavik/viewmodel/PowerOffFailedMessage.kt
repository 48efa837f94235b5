/*
 * Supplies the remote log text used when powerOffAndWait returns false.
 */
package app.evvavik.viewmodel

internal object PowerOffFailedMessage : () -> String {
    override fun invoke() = "Shadow update powerOffAndWait failed"
}
