/*
 * Builds a DeviceInfo2 from a MAC address, thing name, name and product, and always leaves the
 * hardware version null.
 */
package app.device.restore

import app.device.state.DeviceInfo2
import co.vallenor.rest.domain.Product

class BasicDevice(macAddress: String, thingName: String, name: String, product: Product) : DeviceInfo2(
    macAddress = macAddress,
    thingName = thingName,
    name = name,
    hardwareVersion = null,
    product = product
)
