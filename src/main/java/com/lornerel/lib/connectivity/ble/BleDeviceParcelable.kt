/*
 * Carries a BLE device's name, MAC address and product name through an Android Parcel as a
 * BleDevice. writeToParcel writes the three strings and ParcelCreator reads them back in the same
 * order, so both must change together.
 */
package com.lornerel.lib.connectivity.ble

import android.os.Parcel
import android.os.Parcelable

import co.vallenor.rest.domain.HBProduct

data class BleDeviceParcelable(
        override val name: String,
        override val macAddress: String,
        private val productName: String
) : BleDevice, Parcelable {

    /**
     * Looked up from productName on every access; an unrecognized name throws rather than yielding
     * null.
     */
    override val product: HBProduct
        get() = HBProduct.fromName(productName) ?: throw IllegalArgumentException("resolved product cannot be null")

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(macAddress)
        dest.writeString(productName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BleDeviceParcelable> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<BleDeviceParcelable> {
        override fun createFromParcel(parcel: Parcel): BleDeviceParcelable {
            // A null string in the parcel fails at the !! with a NullPointerException.
            return BleDeviceParcelable(
                    name = parcel.readString()!!,
                    macAddress = parcel.readString()!!,
                    productName = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<BleDeviceParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
