/*
 * Moves an IoT device's account, ownership and hardware fields through an Android Parcel and
 * exposes them as IoTDevice. writeToParcel writes nine values in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order, so adding or moving a field means
 * changing both together.
 */
package com.lornerel.rest.domain.model

import android.os.Parcel
import android.os.Parcelable
import co.vallenor.rest.domain.Product
import app.routine4.IoTDevice

data class IoTDeviceParcelable(
    override val id: Int,
    override val name: String,
    override val email: String,
    override val memberId: Long,
    override val owner: Boolean,
    private val productName: String,
    override val thingName: String,
    override val macAddress: String,
    override val hardwareVersion: String
) : Parcelable, IoTDevice {

    /**
     * Resolved on every access, so an unrecognised productName throws here rather than at
     * construction.
     */
    override val product: Product
        get() = Product.fromValue(productName)
            ?: throw IllegalArgumentException("IoTDevice#product must not be null")

    /**
     * Prints the raw productName under the product label, so toString works even when the name
     * does not resolve.
     */
    override fun toString() =
        "IoTDeviceParcelable(id=$id, name=$name, email=$email, memberId=$memberId, owner=$owner, " +
            "product=$productName, thingName=$thingName, macAddress=$macAddress, hardwareVersion=$hardwareVersion)"

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeInt(id)
        writeString(name)
        writeString(email)
        writeLong(memberId)
        // Stored as 1 or 0; on reading, any non-zero int becomes true.
        writeInt(if (owner) 1 else 0)
        writeString(productName)
        writeString(thingName)
        writeString(macAddress)
        writeString(hardwareVersion)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<IoTDeviceParcelable> {
        override fun createFromParcel(parcel: Parcel) = IoTDeviceParcelable(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<IoTDeviceParcelable?> = arrayOfNulls(size)
    }
}
