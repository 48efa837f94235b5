/*
 * Holds one alarm record that can travel both as JSON, under the key names given by the @Json
 * annotations, and as an Android Parcel. writeToParcel writes the Parcel form field by field, and
 * CREATOR reads it back in the same order. The color and sound parts are handed to their own
 * Parcelable code.
 */
package co.vallenor.rest.data.api.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * id, active, enabled and absoluteTime have defaults and may be left out when constructing. time,
 * color, sound, daysOfWeek, macAddress and colorStartsEarly must always be given.
 */
@JsonClass(generateAdapter = true)
data class RestoreAlarmApi(

        @Json(name = "id")
        val id: Long? = null,
        @Json(name = "time")
        val time: Date,
        @Json(name = "color")
        val color: RestoreColorApi,
        @Json(name = "sound")
        val sound: RestoreSoundApi,
        @Json(name = "daysOfWeek")
        val daysOfWeek: Int,
        @Json(name = "macAddress")
        val macAddress: String,
        @Json(name = "active")
        val active: Boolean = false,
        @Json(name = "enabled")
        val enabled: Boolean = true,
        @Json(name = "absoluteTime")
        val absoluteTime: Long? = null,
        @Json(name = "colorStartsEarly")
        val colorStartsEarly: Boolean
) : Parcelable {

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in createFromParcel; adding, removing or
     * moving one write without the matching read shifts every later field. A nullable Long is
     * preceded by a presence marker: id = null writes just 0, while id = 42 writes 1 then 42.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(id)
        }
        // The Date is stored with Java serialization and cast back to Date on read.
        dest.writeSerializable(time)
        color.writeToParcel(dest, flags)
        sound.writeToParcel(dest, flags)
        dest.writeInt(daysOfWeek)
        dest.writeString(macAddress)
        // Booleans travel as ints, 1 for true and 0 for false; reading treats any non-zero value
        // as true.
        dest.writeInt(if (active) 1 else 0)
        dest.writeInt(if (enabled) 1 else 0)
        if (absoluteTime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(absoluteTime)
        }
        dest.writeInt(if (colorStartsEarly) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RestoreAlarmApi> = object : Parcelable.Creator<RestoreAlarmApi> {
            // Kotlin evaluates the arguments left to right, so each read consumes the parcel in
            // the order writeToParcel wrote it. The presence int is read first and decides whether
            // a Long follows. readString()!! throws if macAddress comes back null.
            override fun createFromParcel(source: Parcel) = RestoreAlarmApi(
                    if (source.readInt() == 0) null else source.readLong(),
                    source.readSerializable() as Date,
                    RestoreColorApi.CREATOR.createFromParcel(source),
                    RestoreSoundApi.CREATOR.createFromParcel(source),
                    source.readInt(),
                    source.readString()!!,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    if (source.readInt() == 0) null else source.readLong(),
                    source.readInt() != 0
            )

            // Returns an array of nulls of the requested length for the Parcelable framework to
            // fill.
            override fun newArray(size: Int): Array<RestoreAlarmApi?> {
                return arrayOfNulls(size)
            }
        }
    }

}
