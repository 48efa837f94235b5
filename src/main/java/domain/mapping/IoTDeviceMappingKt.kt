package domain.mapping

import app.routine4.IoTDevice
import com.lornerel.rest.domain.model.IoTDeviceParcelable

/**
 * Returns the receiver itself if it is already parcelable. Otherwise it copies the fields, with
 * productId taken from product.id.
 */
fun IoTDevice.toParcelable(): IoTDeviceParcelable =
    this as? IoTDeviceParcelable ?: IoTDeviceParcelable(
        id = id,
        name = name,
        email = email,
        memberId = memberId,
        isOwner = isOwner,
        productId = product.id,
        thingName = thingName,
        macAddress = macAddress,
        hardwareVersion = hardwareVersion
    )
