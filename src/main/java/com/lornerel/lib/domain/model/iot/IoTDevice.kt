/*
 * Describes an IoT device tied to a member; it is read from JSON and passed between Android
 * components as a Parcelable. writeToParcel and CREATOR must handle the fields in exactly the same
 * order. hbProduct is looked up from the product string each time it is read.
 */
package com.lornerel.lib.domain.model.iot

import android.os.Parcel
import android.os.Parcelable
import com.lornerel.lib.domain.HBProduct
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IoTDevice(
    val id: Int,
    val name: String,
    val email: String,
    val memberId: Long,
    val owner: Boolean,
    val product: String,
    val thingName: String,
    val macAddress: String,
    val hardwareVersion: String?
) : Parcelable {

    /**
     * Throws IllegalArgumentException when findBy returns null for the product string, and it is
     * never stored or parcelled.
     */
    val hbProduct: HBProduct
        get() = requireNotNull(HBProduct.findBy(product)) { "IoTDevice#product must not be null" }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeString(name)
            writeString(email)
            writeLong(memberId)
            // The boolean is written as 1 or 0, and any non-zero value is read back as true.
            writeInt(if (owner) 1 else 0)
            writeString(product)
            writeString(thingName)
            writeString(macAddress)
            writeString(hardwareVersion)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IoTDevice> = object : Parcelable.Creator<IoTDevice> {
            override fun createFromParcel(source: Parcel): IoTDevice {
                // Only hardwareVersion may come back null, and the other strings are asserted
                // non-null.
                return IoTDevice(
                    source.readInt(),
                    source.readString()!!,
                    source.readString()!!,
                    source.readLong(),
                    source.readInt() != 0,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<IoTDevice?> {
                return arrayOfNulls(size)
            }
        }
    }
}
