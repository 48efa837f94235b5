/*
 * A quiz question with its text, its answer choices and whether more than one choice may be
 * selected. It maps to JSON through Moshi and flattens itself into a Parcel, writing each choice
 * inline through ChoiceApi's own parcel methods.
 */
package co.vallenor.rest.data.api.model.quiz

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuestionApi (
  @Json(name = "id") val id: Long,

  @Json(name = "text") val text: String,

  @Json(name = "choices") val choices: List<ChoiceApi>,

  @Json(name = "multiSelect") val multiSelect: Boolean
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(text)

        // The choice count comes first so createFromParcel can read back exactly that many
        // ChoiceApi entries.
        parcel.writeInt(choices.size)
        for (i in choices) {
            i.writeToParcel(parcel, flags)
        }

        // The boolean is stored as 1 or 0, and reading treats any nonzero value as true.
        parcel.writeInt(if (multiSelect) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuestionApi> = object : Parcelable.Creator<QuestionApi> {
            override fun createFromParcel(parcel: Parcel): QuestionApi {
                val id = parcel.readLong()
                val text = parcel.readString()!!
                val choiceCount = parcel.readInt()
                val choices = mutableListOf<ChoiceApi>()
                for (i in 0 until choiceCount) {
                    choices.add(ChoiceApi.CREATOR.createFromParcel(parcel))
                }
                val multiSelect = parcel.readInt() != 0

                return QuestionApi(id, text, choices, multiSelect)
            }

            override fun newArray(size: Int) = arrayOfNulls<QuestionApi>(size)
        }
    }
}
