/*
 * Defines route values that can be stored both by kotlinx.serialization, through @Serializable,
 * and in an Android Parcel, through hand-written writeToParcel and CREATOR pairs. Three classes
 * carry one JSON string each, one carries a form type, an index and a routine id, and two
 * singletons carry nothing. A Parcel is read by position, so each CREATOR must read its fields in
 * exactly the order its writeToParcel wrote them.
 */
package com.lornerel.rest.feature.remote.superIot

import android.os.Parcel
import android.os.Parcelable
import com.lornerel.rest.feature.edit.configs.EditFormType
import kotlinx.serialization.Serializable

/**
 * This interface is not sealed, so other types can implement it too, and each one must supply its
 * own Parcel writing and a CREATOR.
 */
interface Routes : Parcelable {

    @Serializable
    data object Picker : Routes, Parcelable {
        /**
         * Returning 0 means the parcel holds no file descriptors.
         */
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Placeholder value; the singleton carries no state
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Picker> {
            override fun createFromParcel(p: Parcel): Picker {
                // The int is read only to move past what writeToParcel wrote, and the existing
                // singleton is returned.
                p.readInt()
                return Picker
            }
            override fun newArray(size: Int) = arrayOfNulls<Picker>(size)
        }
    }

    @Serializable
    data class AddOrEditRoutine(
        val editableParamsJson: String
    ) : Routes, Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(editableParamsJson)
        }

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<AddOrEditRoutine> {
                // readString() returns null if null was written, and !! would then throw
                // NullPointerException. writeToParcel above writes the non-null property, so a
                // parcel written by this class has a string here.
                override fun createFromParcel(parcel: Parcel) =
                    AddOrEditRoutine(parcel.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<AddOrEditRoutine>(size)
            }
        }
    }

    @Serializable
    data class EditPlaylist(
        val editableParamsJson: String
    ) : Routes, Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(editableParamsJson)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<EditPlaylist> {
                override fun createFromParcel(parcel: Parcel) =
                    EditPlaylist(parcel.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<EditPlaylist>(size)
            }
        }
    }

    @Serializable
    data class AddPlaylist(
        val editableParamsJson: String
    ) : Routes, Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(editableParamsJson)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<AddPlaylist> {
                override fun createFromParcel(parcel: Parcel) =
                    AddPlaylist(parcel.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<AddPlaylist>(size)
            }
        }
    }

    @Serializable
    data class EditZalteLio(
        val type: EditFormType,
        val index: Int,
        val routineId: Long
    ) : Routes, Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The enum is stored by name, not ordinal. A name with no matching EditFormType
            // constant makes valueOf throw IllegalArgumentException when the parcel is read.
            dest.writeString(type.name)
            dest.writeInt(index)
            dest.writeLong(routineId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<EditZalteLio> {
                // Reads string, int, then long to match the write order. For example, (type, 3,
                // 42L) is written as the name, 3 and 42, then rebuilt with the same values.
                override fun createFromParcel(p: Parcel) =
                    EditZalteLio(
                        EditFormType.valueOf(p.readString()!!),
                        p.readInt(),
                        p.readLong()
                    )

                override fun newArray(size: Int) = arrayOfNulls<EditZalteLio>(size)
            }
        }
    }

    @Serializable
    data object AddCustomizedSchedule : Routes, Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Placeholder value; the singleton carries no state
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<AddCustomizedSchedule> {
            override fun createFromParcel(p: Parcel): AddCustomizedSchedule {
                // The read matches the single int written above, as in Picker.
                p.readInt()
                return AddCustomizedSchedule
            }
            override fun newArray(size: Int) = arrayOfNulls<AddCustomizedSchedule>(size)
        }
    }
}
