/*
 * Device actions, each holding its lowercase string form in value.
 */
package api.mapping

internal enum class DeviceAction(val value: String) {
    Disable("disable"),
    Enable("enable"),
    Delete("delete")
}
