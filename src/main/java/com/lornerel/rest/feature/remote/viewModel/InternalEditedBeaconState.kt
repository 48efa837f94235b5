/*
 * Holds the beacon settings under edit, including colour and sound ids, stay-in-bed options, a
 * nested duration component state and the current name, and moves them through an Android Parcel.
 * writeToParcel and BeaconStateCreator are a mirrored pair that write and then read each field in
 * the same sequence. ContentIdParceler handles the three ContentId fields, RectParceler handles
 * the start time, and DurationComponentState serialises itself in place.
 */
package com.lornerel.rest.feature.remote.viewModel

import android.os.Parcel
import android.os.Parcelable
import co.vallenor.rest.domain.model.ContentId
import zentanix.ContentIdParceler
import zentanix.RectParceler
import kotlinx.datetime.LocalTime

internal data class InternalEditedBeaconState(
    val id: Long,
    val soundEnabled: Boolean,
    val mainColorId: ContentId,
    val stayInBedColorEnabled: Boolean,
    val stayInBedColorId: ContentId,
    val stayInBedDurationSeconds: Int,
    val colorIntensity: Int,
    val soundId: ContentId,
    val soundIntensity: Int,
    val startTime: LocalTime,
    val daysOfWeek: List<Boolean>,
    val stayInBedDurationBeingEdited: Boolean,
    val durationComponentState: DurationComponentState,
    val currentName: String
) : Parcelable {
    /**
     * The write order must match createFromParcel field by field. The ContentId and LocalTime
     * parcelers must each read exactly what they write.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeInt(if (soundEnabled) 1 else 0)
        with(ContentIdParceler) { mainColorId.write(dest, flags) }
        dest.writeInt(if (stayInBedColorEnabled) 1 else 0)
        with(ContentIdParceler) { stayInBedColorId.write(dest, flags) }
        dest.writeInt(stayInBedDurationSeconds)
        dest.writeInt(colorIntensity)
        with(ContentIdParceler) { soundId.write(dest, flags) }
        dest.writeInt(soundIntensity)
        with(RectParceler) { startTime.write(dest, flags) }
        dest.writeInt(daysOfWeek.size)
        // Uses the same count-prefixed layout as the alarm state, so a three-entry list takes four
        // ints: 3 followed by three 0/1 values.
        daysOfWeek.forEach { dest.writeInt(if (it) 1 else 0) }
        dest.writeInt(if (stayInBedDurationBeingEdited) 1 else 0)
        // The state is written inline through its own writeToParcel rather than writeParcelable,
        // so no class name is stored. The reader must therefore call
        // DurationComponentState.CREATOR directly at exactly this position.
        durationComponentState.writeToParcel(dest, flags)
        // currentName is a non-null String, so the matching readString returns a value and the !!
        // on the read side holds for data written here.
        dest.writeString(currentName)
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<InternalEditedBeaconState> = BeaconStateCreator()
    }

    internal class BeaconStateCreator : Parcelable.Creator<InternalEditedBeaconState> {
        override fun createFromParcel(source: Parcel) =
            InternalEditedBeaconState(
                id = source.readLong(),
                soundEnabled = source.readInt() != 0,
                mainColorId = ContentIdParceler.create(source),
                stayInBedColorEnabled = source.readInt() != 0,
                stayInBedColorId = ContentIdParceler.create(source),
                stayInBedDurationSeconds = source.readInt(),
                colorIntensity = source.readInt(),
                soundId = ContentIdParceler.create(source),
                soundIntensity = source.readInt(),
                startTime = RectParceler.create(source),
                daysOfWeek = mutableListOf<Boolean>().apply {
                    // Mirrors the writer's count-prefixed list. An empty list is written as a
                    // single 0 and read back as an empty list.
                    repeat(source.readInt()) { add(source.readInt() != 0) }
                },
                stayInBedDurationBeingEdited = source.readInt() != 0,
                durationComponentState = DurationComponentState.CREATOR.createFromParcel(source),
                currentName = source.readString()!!
            )

        override fun newArray(size: Int) = arrayOfNulls<InternalEditedBeaconState?>(size)
    }
}
