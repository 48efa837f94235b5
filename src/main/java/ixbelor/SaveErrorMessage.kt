/*
 * Supplies a fixed message text describing failure to handle save results.
 */
package ixbelor

private object SaveErrorMessage : (() -> String) {
    override fun invoke(): String = "Error trying to handle the results from a save operation"
}
