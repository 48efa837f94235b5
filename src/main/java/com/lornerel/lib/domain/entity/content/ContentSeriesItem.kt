/*
 * Models one item of a content series, decoded from JSON by a generated Moshi adapter and passed
 * between Android components as a Parcelable. The parcel constructor reads fields in exactly the
 * order writeToParcel writes them, and each nullable Int is preceded by a 0/1 presence flag. The
 * two transient fields are not written to the parcel, so they fall back to their defaults after a
 * parcel round trip. mapParentContentItem fills parentContentItem, which toContentItem needs to
 * build a ContentItem that takes tags, tier and products from the parent.
 */
package com.lornerel.lib.domain.entity.content

import android.os.Parcel
import android.os.Parcelable
import com.lornerel.lib.domain.model.content.Extent
import com.lornerel.lib.domain.model.content.Type
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContentSeriesItem(
        val id: Long,
        val ordinal: Int,
        val title: String? = null,
        val description: String? = null,
        val narrator: String? = null,
        val author: String? = null,
        val red: Int? = null,
        val blue: Int? = null,
        val green: Int? = null,
        val white: Int? = null,
        @Json(name = "color")
        val colorHex: String? = null,
        val sixCharacterColor: String? = null,
        val duration: Int? = null,
        val imageUrl: String? = null,
        val mp3Url: String? = null
) : Content, Parcelable {


    /**
     * Starts at -1 until a caller assigns it, and it comes back as -1 after parceling.
     */
    @Transient
    var contentId: Long = -1L

    /**
     * Set by mapParentContentItem; toContentItem throws while this is null.
     */
    @Transient
    var parentContentItem: ContentItem? = null

    // Nullable ints are stored as a presence flag (0/1) followed by the value
    constructor(parcel: Parcel) : this(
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
            parcel.readString()) {
    }

    /**
     * Must stay in step with the parcel constructor field by field, or every later read is
     * shifted; for example red = 5 writes 1 then 5, while red = null writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(ordinal)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(narrator)
        parcel.writeString(author)
        if (red == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(red)
        }
        if (blue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(blue)
        }
        if (green == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(green)
        }
        if (white == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(white)
        }
        // colorHex holds the value of the JSON key "color".
        parcel.writeString(colorHex)
        parcel.writeString(sixCharacterColor)
        if (duration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(duration)
        }
        parcel.writeString(imageUrl)
        parcel.writeString(mp3Url)
    }

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the static CREATOR by name to rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ContentSeriesItem> {
        override fun createFromParcel(parcel: Parcel): ContentSeriesItem {
            return ContentSeriesItem(parcel)
        }

        override fun newArray(size: Int): Array<ContentSeriesItem?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * Missing title, image URL, description, author and narrator become empty strings; mp3Url, colours
 * and duration stay nullable. Visibility, display order, extent and content type are fixed, and
 * everything else comes from the parent.
 */
fun ContentSeriesItem.toContentItem(): ContentItem {
    return parentContentItem?.let { parent ->
        ContentItem(
            id = id,
            title = title ?: "",
            isHidden = false,
            tagIds = parent.tagIds,
            altTagIds = parent.altTagIds,
            imageUrl = imageUrl ?: "",
            displayOrder = 0,
            description = description ?: "",
            author = author ?: "",
            narrator = narrator ?: "",
            mp3Url = mp3Url,
            red = red,
            blue = blue,
            green = green,
            white = white,
            colorHex = colorHex,
            duration = duration,
            _tier = parent._tier,
            _extent = Extent.CONTENT_SERIES_ITEM.value,
            _contentType = Type.WIND_DOWN.value,
            products = parent.products
        )
    } ?: throw IllegalStateException("Series must have a link to parent")
}

/**
 * apply mutates each item in place and returns it, so the returned list holds the same instances
 * as the receiver, all now linked to contentItem.
 */
fun List<ContentSeriesItem>.mapParentContentItem(contentItem: ContentItem): List<ContentSeriesItem> {
    return this.map { item ->
        item.apply { parentContentItem = contentItem }
    }
}
