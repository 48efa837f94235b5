/*
 * Holds one item of a content series as read from JSON: text fields, audio and image URLs,
 * optional color channels and a duration. It can also travel between Android components as a
 * Parcel. writeToParcel writes the fields in a fixed order and CREATOR reads them back in that
 * same order, so the two must change together. It also serves as a Marker and a Preset2, answering
 * most of those members with fixed values rather than stored data.
 */
package co.vallenor.rest.data.model

import android.os.Parcel
import android.os.Parcelable
import co.vallenor.rest.domain.model.Marker
import co.vallenor.rest.domain.model.Preset2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every nullable property defaults to null, so a JSON object needs only id and ordinal, and
 * titleRaw and imageUrlRaw take their values from the title and imageUrl keys.
 */
@JsonClass(generateAdapter = true)
data class ContentSeriesItem(override val id: Long,

                             val ordinal: Int,

                             @Json(name="title")
                             val titleRaw: String? = null,

                             val description: String? = null,

                             val narrator: String? = null,

                             val author: String? = null,

                             val red: Int? = null,

                             val blue: Int? = null,

                             val green: Int? = null,

                             val white: Int? = null,

                             @Json(name="color")
                             val colorHex: String? = null,

                             val sixCharacterColor: String? = null,

                             val duration: Int? = null,

                             @Json(name="imageUrl")
                             val imageUrlRaw: String? = null,

                             val mp3Url: String? = null) : Parcelable, Marker, Preset2 {

    // Not serialized; -1 until assigned
    @Transient
    var position: Long = -1

    /**
     * Like position, this is not written to the Parcel, so a copy built by CREATOR starts with
     * null here.
     */
    @Transient
    var contentItem: ContentItem? = null

    /**
     * A missing title becomes an empty string, so Marker and Preset2 callers never see null.
     */
    override val title: String
        get() = titleRaw ?: ""
    override val subtitle: String
        get() = imageUrlRaw ?: ""
    /**
     * The remaining Marker and Preset2 members are constants: level 0, never favorite, public or
     * looping, no type, and no tag or step ids.
     */
    override val level: Int
        get() = 0
    override val isFavorite: Boolean
        get() = false
    override val isPublic: Boolean
        get() = false
    override val isLooping: Boolean
        get() = false
    override val type: Preset2.PresetType?
        get() = null
    override val tagIds: List<Long>
        get() = emptyList()
    override val stepIds: List<Long>
        get() = emptyList()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(ordinal)
        parcel.writeString(titleRaw)
        parcel.writeString(description)
        parcel.writeString(narrator)
        parcel.writeString(author)
        // Each nullable Int is written as a presence flag, 0 for null or 1 followed by the value;
        // red = 200 writes 1 then 200, while red = null writes only 0.
        if (red == null) parcel.writeInt(0) else {
            parcel.writeInt(1) ;parcel.writeInt(red)
        }
        if (blue == null) parcel.writeInt(0) else{
            parcel.writeInt(1) ;parcel.writeInt(blue)
        }
        if (green == null) parcel.writeInt(0) else {
            parcel.writeInt(1) ;parcel.writeInt(green)
        }
        if (white == null) parcel.writeInt(0) else{
            parcel.writeInt(1) ;parcel.writeInt(white)
        }
        parcel.writeString(colorHex)
        parcel.writeString(sixCharacterColor)
        if (duration == null) parcel.writeInt(0) else {
            parcel.writeInt(1) ;parcel.writeInt(duration)
        }
        parcel.writeString(imageUrlRaw)
        parcel.writeString(mp3Url)

    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; for each nullable Int it reads
     * the flag first and reads a value only when the flag is nonzero.
     */
    companion object CREATOR : Parcelable.Creator<ContentSeriesItem> {
        override fun createFromParcel(parcel: Parcel): ContentSeriesItem = ContentSeriesItem (
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString())

        override fun newArray(size: Int): Array<ContentSeriesItem?> = arrayOfNulls(size)
    }
}
