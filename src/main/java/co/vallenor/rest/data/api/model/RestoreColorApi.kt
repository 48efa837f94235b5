/*
 * Holds one color setting for an alarm, read from JSON with intensity under the key "i" and passed
 * between Android components as a Parcelable; writeToParcel and CREATOR must handle the fields in
 * the same order.
 */
package co.vallenor.rest.data.api.model

import android.os.Parcel
import android.os.Parcelable
import co.vallenor.rest.data.model.ContentItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RestoreColorApi(
        val id: Long,
        @Json(name = "i")
        val intensity: Int,
        val duration: Int? = null,
        val until: String? = null,
        val contentItem: ContentItem? = null,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeLong(id)

            writeInt(intensity)
            // A 0 or 1 flag comes before the optional duration and contentItem so the reader can
            // tell null from a value; until needs no flag because writeString records null itself.
            if (duration == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(duration)
            }
            writeString(until)
            if (contentItem == null) {
                writeInt(0)
            } else {
                writeInt(1)
                contentItem.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RestoreColorApi> {
            override fun createFromParcel(parcel: Parcel): RestoreColorApi {
                // Named arguments are evaluated in the order written here, which must match the
                // write order: id, intensity, flag and duration, until, flag and contentItem.
                return RestoreColorApi(
                        id = parcel.readLong(),
                        intensity = parcel.readInt(),
                        duration = if(parcel.readInt() == 0) null else parcel.readInt(),
                        until = parcel.readString(),
                        contentItem = if(parcel.readInt() == 0) null else ContentItem.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<RestoreColorApi?> = arrayOfNulls(size)
        }
    }
}
