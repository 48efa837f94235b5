/*
 * Closed set of navigation requests that settings code can emit, so a `when` over it can be
 * exhaustive; targets with no arguments are singleton objects.
 */
package settings

import app.routine4.ThingDevice
import co.vallenor.rest.domain.model.ContentItem2

sealed interface SettingsEvent {
    data class SettingsActivity(val macAddress: String) : SettingsEvent
    data class DeviceActivity(val macAddress: String) : SettingsEvent
    data class AppChooserPrompt(
        val debugInfo: String,
    ) : SettingsEvent

    data class LaunchDeviceRegistration(val cmd: ThingDevice.DeviceCommand) : SettingsEvent

    /**
     * The SKU may be null, so handlers must cope with no SKU.
     */
    data class ManageSubscription(val skuIdentifier: String?) : SettingsEvent

    /**
     * Device may be null, so the help target must open without one.
     */
    data class HelpCenter(val device: ContentItem2?) : SettingsEvent
    data object AccountInfo : SettingsEvent

    data object SendFeedback : SettingsEvent

    data object AboutHatchSleepApp : SettingsEvent
    data object DebugSettings : SettingsEvent

    data object SignOut : SettingsEvent
}
