/*
 * Supplies the fixed error text for a failed routine quiz fetch.
 */
package hatch.api.client

internal object RoutineQuizFetchErrorMessage : () -> String {
    override fun invoke(): String = "Error getting routine quiz!"
}
