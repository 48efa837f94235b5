/*
 * Supplies the fixed error text for a failed routine creation.
 */
package hatch.api.client

internal object RoutineCreateErrorMessage : () -> String {
    override fun invoke(): String = "Error creating routine!"
}
