/*
 * Holds one selectable quiz option, an id and its text, read from JSON through Moshi and passed as
 * a Parcelable that writes the id and then the text.
 */
package com.lornerel.lib.domain.model.content.quiz

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Choice (
    @Json(name = "id")
    val id: Long,
    @Json(name = "text")
    val text: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Choice> = object : Parcelable.Creator<Choice> {

            // Reads the fields in the order writeToParcel wrote them, and the non-null assertion
            // relies on text having been written as a non-null String.
            override fun createFromParcel(parcel: Parcel) =
                Choice(
                    parcel.readLong(),
                    parcel.readString()!!
                )

            override fun newArray(size: Int): Array<Choice?> = Array(size) { null }
        }
    }
}
