/*
 * Holds one restore step, which Moshi decodes from JSON and which is also written to and read from
 * an Android Parcel by hand. writeToParcel and CREATOR.createFromParcel must handle fields in the
 * same order. Each nullable field is preceded by an int flag of 1 or 0.
 */
package co.vallenor.rest.data.api.model

import android.os.Parcel
import android.os.Parcelable
import co.vallenor.rest.data.model.ContentItem
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
data class RestoreStepApi(
    val name: String,
    val enabled: Boolean,
    val payload: PayloadApi = PayloadApi(),
    val color: RestoreColorApi,
    val sound: RestoreSoundApi,
    val mixId: Long? = null,
    val type: StepTypeApi,
    val mixContentItem: ContentItem? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(if (enabled) 1 else 0)
        payload.writeToParcel(parcel, flags)
        color.writeToParcel(parcel, flags)
        sound.writeToParcel(parcel, flags)
        // A leading flag tells the reader whether a long follows: mixId = 42 writes 1 then 42,
        // while null writes only 0.
        if (mixId != null) {
            parcel.writeInt(1)
            parcel.writeLong(mixId)
        } else {
            parcel.writeInt(0)
        }
        // The enum travels as its constant name and is rebuilt with valueOf, which throws if the
        // name matches no StepTypeApi constant.
        parcel.writeString(type.name)
        if (mixContentItem != null) {
            parcel.writeInt(1)
            mixContentItem.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RestoreStepApi> = object : Parcelable.Creator<RestoreStepApi> {
            override fun createFromParcel(parcel: Parcel): RestoreStepApi {
                // Reads in exactly the order writeToParcel writes. The nested payload, color and
                // sound consume their own bytes, so any mismatch shifts every later field.
                return RestoreStepApi(
                    name = parcel.readString()!!,
                    enabled = parcel.readInt() != 0,
                    payload = parcelableCreator<PayloadApi>().createFromParcel(parcel),
                    color = RestoreColorApi.CREATOR.createFromParcel(parcel),
                    sound = RestoreSoundApi.CREATOR.createFromParcel(parcel),
                    mixId = if (parcel.readInt() != 0) parcel.readLong() else null,
                    type = StepTypeApi.valueOf(parcel.readString()!!),
                    mixContentItem = if (parcel.readInt() != 0) ContentItem.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<RestoreStepApi?> = arrayOfNulls(size)
        }
    }
}
