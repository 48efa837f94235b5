/*
 * Holds one sound entry, read from JSON where volume arrives under the key v, and passable in a
 * Parcel. writeToParcel stores the id, the volume, a 0/1 flag with the optional duration, and then
 * until.
 */
package co.vallenor.rest.data.api.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RestoreSoundApi(
    val id: Long,
    @Json(name = "v") val volume: Int,
    val duration: Int? = null,
    val until: String? = null
) : Parcelable {


    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeInt(volume)
        // A leading 0/1 flag marks whether the duration is present
        if (duration == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(duration)
        }
        writeString(until)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RestoreSoundApi> = SoundCreator()
    }

    class SoundCreator: Parcelable.Creator<RestoreSoundApi> {
        override fun createFromParcel(source: Parcel): RestoreSoundApi {
            // Kotlin evaluates these arguments left to right, so the reads follow the write order.
            // The if reads the flag first and reads a duration only when the flag is not 0.
            return RestoreSoundApi(
                source.readLong(),
                source.readInt(),
                if (source.readInt() == 0) null else source.readInt(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<RestoreSoundApi?> {
            return kotlin.arrayOfNulls(size)
        }
    }
}
