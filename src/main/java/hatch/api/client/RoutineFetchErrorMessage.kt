/*
 * Supplies the fixed error text for a failed routine fetch.
 */
package hatch.api.client

internal object RoutineFetchErrorMessage : () -> String {
    override fun invoke(): String = "Error fetching routine!"
}
