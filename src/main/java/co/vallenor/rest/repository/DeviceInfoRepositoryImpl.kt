/*
 * Decides whether a device supports Bluetooth audio. It fetches the device's thing shadow from the
 * device service, reads the firmware version reported there, and checks that version against
 * ProductSupport for the product.
 */
package co.vallenor.rest.repository

import app.common.SemanticVersion
import co.vallenor.rest.data.api.getDataOrThrow
import co.vallenor.rest.data.api.service.DeviceService
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.ProductSupport
import co.vallenor.rest.domain.repository.DeviceInfoRepository

class DeviceInfoRepositoryImpl(
    private val deviceService: DeviceService
) : DeviceInfoRepository {
    override suspend fun supportsBTAudio(product: HBProduct, macAddress: String): Boolean {
        val response = deviceService.getThingShadow(
            product.id,
            macAddress
        ).getDataOrThrow()
        // Firmware version reported in the shadow at reported.rF.v
        val firmwareVersion = response["reported"]
            ?.let { it as? Map<*, *> }
            ?.get("rF")
            ?.let { it as? Map<*, *> }
            ?.get("v")
            .let { it as? String }
            ?: return false
        // This line is reached only when reported.rF.v is a String. A missing key, or a value of
        // the wrong type anywhere on that path, already returned false above.
        return ProductSupport.supportsFirmware(product, SemanticVersion(firmwareVersion))
    }
}
