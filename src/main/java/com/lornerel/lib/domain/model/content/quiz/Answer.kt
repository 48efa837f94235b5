/*
 * Holds a quiz response: a question id plus the ids of the chosen choices, read from JSON through
 * Moshi and passed between Android components as a Parcelable. The parcel layout is the question
 * id, then the choice count, then one long per choice, and the creator reads in exactly that
 * order.
 */
package com.lornerel.lib.domain.model.content.quiz

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Answer (
    @Json(name = "questionId")
    val questionId: Long,
    @Json(name = "choiceIds")
    val choiceIds: List<Long> = emptyList()
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(questionId)
        // The count comes first so that createFromParcel knows how many longs follow, and an empty
        // list writes just 0.
        out.writeInt(choiceIds.size)
        choiceIds.forEach { out.writeLong(it) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Answer> = object : Parcelable.Creator<Answer> {

            override fun createFromParcel(parcel: Parcel) =
                Answer(
                    parcel.readLong(),
                    ArrayList<Long>().apply {
                        repeat(parcel.readInt()) {
                            add(parcel.readLong())
                        }
                    }
                )

            override fun newArray(size: Int): Array<Answer?> = Array(size) { null }
        }
    }
}
