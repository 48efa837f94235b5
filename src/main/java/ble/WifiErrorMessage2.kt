/*
 * Supplies the fixed error text used when listing WiFi networks fails.
 */
package ble

internal object WifiErrorMessage2 : () -> String {
    override operator fun invoke(): String = "Error getting WiFi Networks"
}
