/*
 * Supplies the fixed error text used when creating the default routine fails.
 */
package hatch.api.client

internal object DefaultRoutineCreateErrorMessage : () -> String {
    override fun invoke(): String = "Error creating default routine!"
}
