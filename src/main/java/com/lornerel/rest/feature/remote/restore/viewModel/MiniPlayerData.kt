/*
 * Describes what the mini player shows: a preview flag, a content type, optional sound and color
 * steps, an edit source and a title. It implements Parcelable by hand. writeToParcel and the
 * private constructor must handle fields in the same order: the flag as an int, the enum by name,
 * then a 1 or 0 presence marker before each nullable step or source.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import android.os.Parcel
import android.os.Parcelable
import com.lornerel.rest.domain.model.StepColor
import com.lornerel.rest.domain.model.StepSound
import app.tracking.EditType
import kotlinx.parcelize.parcelableCreator

data class MiniPlayerData(
    val inPreviewMode: Boolean = false,
    val contentType: RestoreContentType = RestoreContentType.NONE,
    val sound: StepSound? = null,
    val color: StepColor? = null,
    val appControlSource: EditType? = null,
    val title: String? = null
) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes. For example, a null sound is written as a
     * lone 0, which reads back as null without consuming further data.
     */
    private constructor(parcel: Parcel) : this(
        inPreviewMode = parcel.readInt() != 0,
        contentType = parcel.readString()!!.let { ContentType -> RestoreContentType.valueOf(ContentType) },
        sound = if (parcel.readInt() == 0) null else parcelableCreator<StepSound>().createFromParcel(parcel),
        color = if (parcel.readInt() == 0) null else parcelableCreator<StepColor>().createFromParcel(parcel),
        appControlSource = if (parcel.readInt() == 0) null else EditType.valueOf(parcel.readString()!!),
        title = parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (inPreviewMode) 1 else 0)
        // The name is read back with valueOf, so renaming an enum constant breaks parcels that
        // were already written.
        out.writeString(contentType.name)
        if (sound == null) out.writeInt(0) else {
            out.writeInt(1)
            sound.writeToParcel(out, flags)
        }
        if (color == null) out.writeInt(0) else {
            out.writeInt(1)
            color.writeToParcel(out, flags)
        }
        if (appControlSource == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeString(appControlSource.name)
        }
        // The title needs no marker, because a null written here reads back as null.
        out.writeString(title)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as the static field that Android looks up when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MiniPlayerData> = MiniPlayerDataCreator()
    }

    class MiniPlayerDataCreator : Parcelable.Creator<MiniPlayerData> {
        override fun createFromParcel(parcel: Parcel): MiniPlayerData {
            return MiniPlayerData(parcel)
        }

        /**
         * Slots start null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<MiniPlayerData?> {
            return arrayOfNulls(size)
        }
    }
}
