package com.lornerel.rest.base.domain.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import co.vallenor.rest.domain.HBProduct
import com.lornerel.lib.domain.model.iot.IoTDevice

@Keep
data class IoTDeviceParcelable(
    override val id: Int,
    override val email: String,
    override val memberId: Long,
    override val owner: Boolean,
    val product: String,
    override val thingName: String,
    override val macAddress: String,
    override val hardwareVersion: String,
) : IoTDevice, Parcelable {

    /**
     * Parsed again on every read. A product string with no HBProduct match throws instead of
     * returning null.
     */
    override val hbProduct: HBProduct
        get() = HBProduct.fromString(product)
            ?: throw IllegalArgumentException("IoTDevice#product must not be null")

    override fun describeContents(): Int = 0

    /**
     * Fields are written without names, so this order must match the read order in
     * createFromParcel exactly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(email)
        dest.writeLong(memberId)
        // Stored as an int. Any nonzero value reads back as true.
        dest.writeInt(if (owner) 1 else 0)
        dest.writeString(product)
        dest.writeString(thingName)
        dest.writeString(macAddress)
        dest.writeString(hardwareVersion)
    }

    companion object CREATOR : Parcelable.Creator<IoTDeviceParcelable> {
        /**
         * Every string field is non-null, so each readString() here is expected to return a value.
         */
        override fun createFromParcel(parcel: Parcel) = IoTDeviceParcelable(
            id = parcel.readInt(),
            email = parcel.readString()!!,
            memberId = parcel.readLong(),
            owner = parcel.readInt() != 0,
            product = parcel.readString()!!,
            thingName = parcel.readString()!!,
            macAddress = parcel.readString()!!,
            hardwareVersion = parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<IoTDeviceParcelable?>(size)
    }
}
