/*
 * Maps an API firmware version record positionally into the domain FirmwareVersion.
 */
package api.mapping

import co.vallenor.rest.data.api.model.FirmwareVersionApi
import co.vallenor.rest.domain.model.FirmwareVersion

fun FirmwareVersionApi.toFirmwareVersion(): FirmwareVersion =
    FirmwareVersion(url, immediate, mandatory, upgradeVersion)
