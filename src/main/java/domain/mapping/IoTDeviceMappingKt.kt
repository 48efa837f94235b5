package domain.mapping

import app.routine4.IoTDevice
import com.lornerel.rest.domain.model.IoTDeviceParcelable

/**
 * Returns the receiver itself if it is already parcelable. Otherwise it copies the fields, with
 * productName taken from product.id (empty when the device has no product, which the
 * parcelable's product getter then rejects).
 */
fun IoTDevice.toParcelable(): IoTDeviceParcelable =
    this as? IoTDeviceParcelable ?: IoTDeviceParcelable(
        id = id,
        name = name,
        email = email,
        memberId = memberId,
        owner = owner,
        productName = product?.id.orEmpty(),
        thingName = thingName,
        macAddress = macAddress,
        hardwareVersion = hardwareVersion
    )
