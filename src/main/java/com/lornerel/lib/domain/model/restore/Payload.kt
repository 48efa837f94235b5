/*
 * Holds an optional color and an optional sound, read from JSON through Moshi and passed between
 * Android components as a Parcelable. Each nullable field goes into the parcel as an int presence
 * flag (0 absent, 1 present), followed by that field's own parcel data when present.
 */
package com.lornerel.lib.domain.model.restore

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Payload(
    @Json(name = "color") val color: RestoreColor? = null,
    @Json(name = "sound") val sound: RestoreSound? = null,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Payload> {
        override fun createFromParcel(parcel: Parcel): Payload {
            // Kotlin evaluates arguments left to right, so the color flag and its data are read
            // before the sound flag, matching the order writeToParcel writes them.
            return Payload(
                if (parcel.readInt() == 0) null else parcelableCreator<RestoreColor>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<RestoreSound>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Payload?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (color == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            color.writeToParcel(parcel, flags)
        }
        if (sound == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            sound.writeToParcel(parcel, flags)
        }
    }
}
