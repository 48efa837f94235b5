/*
 * Running firmware version plus an optional requested update and its download URL.
 */
package co.vallenor.rest.domain.device.state

import app.common.SemanticVersion

data class FirmwareState(
    val requestedVersion: SemanticVersion?,
    val requestedDownloadUrl: String?,
    val requestedImmediate: Boolean,
    val firmwareVersion: SemanticVersion,
)
