/*
 * Supplies a fixed wifi update error message as a function.
 */
package app.deviceregistration

private object WiFiUpdateErrorMessage : () -> String {
  override fun invoke(): String = "Error updating wifi!"
}
