/*
 * Converts an API IoT device record into IoTDeviceImpl, copying fields straight across. When the
 * record's hardware version is null, a fallback is chosen from the product, and a remote info log
 * tagged with the MAC address records the gap.
 */
package api.mapping

import app.logging.LoggerHolder
import app.routine4.IoTDeviceImpl
import co.vallenor.rest.data.api.model.IoTDeviceApi
import co.vallenor.rest.domain.Product

/**
 * Fallback when the API record has no hardware version: "3.45" for REST_PLUS, "" otherwise.
 */
private fun IoTDeviceApi.hardwareVersionOrDefault(): String {
    // The log is written before the fallback is chosen, so every missing version is reported, even
    // when the fallback is empty.
    LoggerHolder.logInfo(
        remoteLog = true,
        properties = mapOf("macAddress" to macAddress)
    ) {
        "IoTDevice missing Hardware version"
    }

    // The product string is lowercased before it is passed to Product.fromString.
    return when (Product.fromString(product.lowercase())) {
        Product.REST_PLUS -> "3.45"
        else -> ""
    }
}


fun IoTDeviceApi.toIoTDevice() =
    IoTDeviceImpl(
        id = id,
        name = name,
        email = email,
        memberId = memberId,
        owner = owner,
        product = product,
        thingName = thingName,
        macAddress = macAddress,
        hardwareVersion = hardwareVersion ?: hardwareVersionOrDefault()
    )
