/*
 * Holds an AnalyticsTracker and names the stages of device setup, each with a human-readable label
 * for analytics events. Only the enum carries behaviour, and the companion object is empty.
 */
package analytics.bridge

import app.tracking.AnalyticsTracker

class SetupAnalytics(val analyticsManager: AnalyticsTracker) {

    companion object {}

    /**
     * Events report stepName, not the constant's name.
     */
    enum class DeviceSetupStep(val stepName: String) {
        WAIT_FOR_WIFI("Wait For Wifi Network Scan"),
        CHECK_IF_OWNED("Check If Owned"),
        SENDING_WIFI_CREDENTIALS("Sending Wi-Fi Credentials"),
        WAIT_FOR_TIME_FETCH_PASS("Waiting for TIME_FETCH_PASS"),
        CREATING_IOT_CERTIFICATE("Creating IoT Certificate"),
        WRITING_CERTIFICATE("Writing Certificate"),
        WAITING_FOR_IOT_CONNECTION("Waiting for IoT Connection"),
        REGISTERING_IOT_DEVICE("Registering IoT Device"),
        CHECKING_FOR_FIRMWARE_UPGRADE("Checking for Firmware Upgrade"),
        ESTABLISHING_MQTT_CONNECTION("Establishing MQTT Connection"),
        CHECKING_FOR_OWNED_STATE("Checking for Owned State"),
        CONVERT_RESTORE_IOT("Check and Convert Restore Classic");

        /**
         * Builds a ready map entry, for example CHECK_IF_OWNED gives "StepName" to "Check If
         * Owned".
         */
        fun asStepAttributePair(): Pair<String, String> =
            "StepName" to stepName
    }
}
