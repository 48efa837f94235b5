package app.device.hwcheck

import co.vallenor.rest.domain.model.ContentItem2
import logging.AppLogger

/**
 * Returns true when any paired device has an empty HW version (logged as an error)
 * or a HW version starting with "0." or "2.".
 */
fun hasSupportedHwVersion(
    pairedDevices: List<ContentItem2>
): Boolean = checkHwVersions(pairedDevices)

private fun checkHwVersions(pairedDevices: List<ContentItem2>): Boolean {

    // An empty HW version counts as a match on its own, so the result is true even if no prefix
    // matches.
    val hasEmpty = pairedDevices.any { it.imageUrl.isEmpty() }

    if (hasEmpty) AppLogger.logError { "Paired device without HW version!" }

    return hasEmpty || pairedDevices.any {
        it.imageUrl.startsWith("0.") || it.imageUrl.startsWith("2.")
    }
}
