/*
 * One answer option with an id and text, parsed from JSON and passed between Android components as
 * a Parcelable.
 */
package co.vallenor.rest.data.api.model.quiz

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChoiceApi (
  @Json(name = "id") val id: Long,

  @Json(name = "text") val text: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChoiceApi> = object : Parcelable.Creator<ChoiceApi> {
            override fun createFromParcel(parcel: Parcel): ChoiceApi {
                // Fields are read in the order writeToParcel wrote them; the !! throws if the
                // parcel holds a null string at this position.
                return ChoiceApi(parcel.readLong(), parcel.readString()!!)
            }

            override fun newArray(size: Int) = arrayOfNulls<ChoiceApi>(size)
        }
    }
}
