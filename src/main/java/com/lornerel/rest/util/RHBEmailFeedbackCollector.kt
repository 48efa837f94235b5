/*
 * Builds the diagnostic body and fixed subject line for a support feedback email by overriding
 * hooks of DefaultEmailFeedbackCollector. getBody formats the Android and app versions, then
 * writes one "Label: value" line per item: the cached member id from RHBPreferences, the connected
 * nightlight's hardware details from NightlightManager, and app and device facts.
 */
package com.lornerel.rest.util

import com.github.pellafen.amplify.IApp
import com.github.pellafen.amplify.IDevice
import com.github.pellafen.amplify.IEnvironment
import com.github.pellafen.amplify.feedback.DefaultEmailFeedbackCollector
import com.lornerel.rest.connectivity.ble.NightlightManager
import com.lornerel.rest.storage.RHBPreferences

private class RHBEmailFeedbackCollector : DefaultEmailFeedbackCollector("support@feedback.example") {
    override fun getBody(app: IApp, environment: IEnvironment, device: IDevice): String? {
        // Each version string is the name followed by its code in parentheses, so a name "14" with
        // code 34 becomes "14 (34)".
        val androidVersion = String.format(
            "%s (%s)",
            environment.androidVersionName,
            environment.androidVersionCode // API level
        )
        val appVersion = String.format(
            "%s (%s)",
            app.versionName,
            app.versionCode
        )

        // Inside with, this is the possibly null connected nightlight; when it is null, the five
        // hardware lines are left out.
        with(NightlightManager.getInstance().connectedNightlight) {
            val sb = StringBuilder()
            sb.append("MemberId: ").append(RHBPreferences.cachedReadInstance.memberId).append("\n")
            if (this != null) {
                sb.append("Manufacturer: ").append(this.deviceInfo.manufacturer).append("\n")
                sb.append("Model: ").append(this.deviceInfo.model).append("\n")
                sb.append("Serial: ").append(this.deviceInfo.serial).append("\n")
                sb.append("Firmware: ").append(this.deviceInfo.firmware).append("\n")
                sb.append("Hardware: ").append(this.deviceInfo.hardware).append("\n")
            }
            sb.append("App Version: ").append(appVersion).append("\n")
                .append("Install Source: ").append(app.installSource).append("\n")
                .append("Android Version: ").append(androidVersion).append("\n")
                .append("Device Manufacturer: ").append(device.manufacturer).append("\n")
                .append("Device Model: ").append(device.model).append("\n")
                .append("Display Resolution: ").append(device.resolution).append("\n")
                .append("---------------------\n\n")
            // This return exits getBody itself, since with is an inline function.
            return sb.toString()
        }
    }

    override fun getSubjectLine(app: IApp, environment: IEnvironment, device: IDevice) =
            "Feedback on how to make Rest better"
}
