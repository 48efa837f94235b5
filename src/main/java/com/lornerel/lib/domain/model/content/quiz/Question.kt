/*
 * Holds a quiz question with its text, its list of Choice options and whether several choices may
 * be picked, read from JSON through Moshi and passed as a Parcelable. Its parcel writes each
 * Choice inline in Choice's own layout, so the creator reads them back with Choice.CREATOR between
 * the count and the flag.
 */
package com.lornerel.lib.domain.model.content.quiz

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Question (
    @Json(name = "id")
    val id: Long,
    @Json(name = "text")
    val text: String,
    @Json(name = "choices")
    val choices: List<Choice>,
    @Json(name = "multiSelect")
    val multiSelect: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(text)
        out.writeInt(choices.size)
        choices.forEach { it.writeToParcel(out, flags) }
        // The parcel holds the Boolean as an int, 1 or 0, and the reader treats any nonzero int as
        // true.
        out.writeInt(if (multiSelect) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Question> = object : Parcelable.Creator<Question> {

            override fun createFromParcel(parcel: Parcel) =
                Question(
                    parcel.readLong(),
                    parcel.readString()!!,
                    ArrayList<Choice>().apply {
                        repeat(parcel.readInt()) {
                            add(Choice.CREATOR.createFromParcel(parcel))
                        }
                    },
                    parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<Question?> = Array(size) { null }
        }
    }
}
