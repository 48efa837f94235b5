/*
 * Carries a BLE device's name, MAC address and product name across Android Parcels, resolving the
 * product from the stored name each time it is read. writeToParcel and CREATOR.createFromParcel
 * must keep the same three-string order.
 */
package com.lornerel.rest.connectivity.ble

import android.os.Parcel
import android.os.Parcelable
import ble.BleDevice
import co.vallenor.rest.domain.Product

data class BleDeviceParcelable(
    override val name: String,
    override val macAddress: String,
    private val productName: String
) : BleDevice,
    Parcelable {

    /**
     * Throws IllegalArgumentException when Product.fromValue returns null, so an unknown name
     * fails only when product is read, not when the object is built.
     */
    override val product: Product
        get() = Product.fromValue(productName)
            ?: throw IllegalArgumentException("resolved product cannot be null")

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(name)
        writeString(macAddress)
        writeString(productName)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<BleDeviceParcelable> {
        override fun createFromParcel(parcel: Parcel) = BleDeviceParcelable(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<BleDeviceParcelable?> = arrayOfNulls(size)
    }
}
