/*
 * Holds one message-center entry and makes it Parcelable by hand. writeToParcel writes the fields
 * in a fixed order and CREATOR reads them back in that same order, so the two must change
 * together. productMatcher builds a filter predicate over messages by product.
 */
package com.lornerel.rest.domain.model

import android.os.Parcel
import android.os.Parcelable
import com.lornerel.lib.domain.HBProduct

data class MessageInfo(
    val messageId: String,
    val listIconUrl: String? = null,
    val title: String,
    val subtitle: String? = null,
    val url: String? = null,
    val read: Boolean,
    val products: List<HBProduct> = listOf())
    : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(messageId)
        parcel.writeString(listIconUrl)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(url)
        // The boolean travels as an int, 1 for true; the reader treats any nonzero value as true.
        parcel.writeInt(if (read) 1 else 0)
        parcel.writeInt(products.size)
        // Products go out as a count followed by each name, and the reader rebuilds them with
        // HBProduct.valueOf.
        products.forEach { parcel.writeString(it.name) }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MessageInfo> {
            override fun createFromParcel(parcel: Parcel): MessageInfo? {
                return MessageInfo(
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt() != 0,
                        (0 until parcel.readInt()).map { idx -> HBProduct.valueOf(parcel.readString()!!) })
            }

            override fun newArray(size: Int): Array<MessageInfo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * A message with no products matches any filter; otherwise it must share at least one
         * product with the arguments.
         */
        fun productMatcher(vararg products: HBProduct): (MessageInfo) -> Boolean = {
            it.products.isEmpty() || it.products.intersect(products.toList()).isNotEmpty()
        }

    }
}
