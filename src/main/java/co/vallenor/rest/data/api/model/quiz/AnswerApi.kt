/*
 * An answer to one quiz question, holding the question id and the chosen choice ids, which default
 * to an empty list when JSON omits them. It is both a Moshi JSON model and a hand-written
 * Parcelable whose write order and read order must match exactly.
 */
package co.vallenor.rest.data.api.model.quiz

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnswerApi (
    val questionId: Long,
    val choiceIds: List<Long> = listOf()
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(questionId)

        // The count precedes the ids so createFromParcel knows how many longs to read; an empty
        // list writes just 0.
        parcel.writeInt(choiceIds.size)
        for (i in choiceIds) {
            parcel.writeLong(i)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnswerApi> = object : Parcelable.Creator<AnswerApi> {
            override fun createFromParcel(parcel: Parcel): AnswerApi {
                val questionId = parcel.readLong()
                val choiceIdCount = parcel.readInt()
                val choiceIds = mutableListOf<Long>()
                for (i in 0 until choiceIdCount) {
                    choiceIds.add(parcel.readLong())
                }

                return AnswerApi(questionId, choiceIds)
            }

            override fun newArray(size: Int) = arrayOfNulls<AnswerApi>(size)
        }
    }
}
