/*
 * Holds the user's color choice. It is either a custom color made of RGB fractions plus a white
 * level, or a reference to a content color id. Both variants write and read their own Parcel data
 * by hand, through CREATOR objects, so they can be stored or passed as Parcelables. Custom always
 * reports the shared custom-color id as its color, so a caller must read its fields to tell one
 * custom color from another.
 */
package com.lornerel.rest.feature.remote.viewModel

import android.os.Parcel
import android.os.Parcelable
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import app.common.RGBColor
import zentanix.ContentIdParceler

sealed interface ColorSelectionInfo : Parcelable {
    val color: ContentId

    data class Custom(
        val red: Float,
        val green: Float,
        val blue: Float,
        val white: UShort = 0u,
    ) : ColorSelectionInfo {
        /**
         * Builds the selection from an RGBColor's fractions, with white defaulting to zero.
         */
        constructor(rgb: RGBColor, white: UShort = 0u) :
                this(
                    red = rgb.redFraction,
                    green = rgb.greenFraction,
                    blue = rgb.blueFraction,
                    white = white,
                )

        override val color
            get() = ColorItem.CUSTOM_COLOR_ID

        /**
         * Fields are written in the order red, green, blue, white, and createFromParcel reads them
         * back in that same order, so the two must change together.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(red)
            parcel.writeFloat(green)
            parcel.writeFloat(blue)
            // White is widened through Short to Int. For example, 65535u is written as -1, and
            // readInt().toUShort() restores 65535u.
            parcel.writeInt(white.toShort().toInt())
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Custom> {
                override fun createFromParcel(parcel: Parcel) = Custom(
                    red = parcel.readFloat(),
                    green = parcel.readFloat(),
                    blue = parcel.readFloat(),
                    white = parcel.readInt().toUShort(),
                )

                override fun newArray(size: Int) = arrayOfNulls<Custom>(size)
            }
        }
    }

    data class Content(private val colorId: ContentId) : ColorSelectionInfo {
        override val color: ContentId
            get() = colorId

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writing is delegated to ContentIdParceler, and ContentIdParceler.create in CREATOR
            // reads the same data back.
            with(ContentIdParceler) { colorId.write(parcel, flags) }
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Content> {
                override fun createFromParcel(parcel: Parcel) =
                    Content(ContentIdParceler.create(parcel))

                override fun newArray(size: Int) = arrayOfNulls<Content>(size)
            }
        }
    }
}

/**
 * The custom selection's RGB fractions as a color; white is not part of it.
 */
fun ColorSelectionInfo.Custom.toRgbColor() = RGBColor(red, green, blue)
