/*
 * Immutable snapshot of what the rename screen shows. Callers change it by making a new copy.
 */
package deviceRegistration.composables

data class RenameDeviceState(
    val isSaving: Boolean,
    val deviceName: String,
    val deviceType: String,
    val deviceNamePlaceholder: String,
)
