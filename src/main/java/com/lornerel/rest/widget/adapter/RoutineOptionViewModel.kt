/*
 * Builds an adapter entry for one routine menu option, with its icon, title and an enabled flag,
 * and makes it parcelable by hand.
 */
package com.lornerel.rest.widget.adapter

import ui.adapter.AdapterEntry
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lornerel.rest.feature.remote.riot.RoutineOptionsBottomSheet
import app.databinding.ItemRoutineMenuOptionBinding

data class RoutineOptionViewModel(val routineOption: RoutineOptionsBottomSheet.OptionType, @param:DrawableRes val icon: Int, @param:StringRes val title: Int, val enabled: Boolean = true) : AdapterEntry(),
    android.os.Parcelable {
    override val viewType: Int
        get() = classTag

    /**
     * The id is the option's enum ordinal, so reordering OptionType changes ids, and two entries
     * for the same option share one id.
     */
    override val itemId: Long
        get() = routineOption.ordinal.toLong()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written as the option's name, icon, title, then enabled as 1 or 0.
     * createFromParcel must read them in this same order.
     */
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        dest.writeString(routineOption.name)
        dest.writeInt(icon)
        dest.writeInt(title)
        dest.writeInt(if (enabled) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<RoutineOptionViewModel> = object : android.os.Parcelable.Creator<RoutineOptionViewModel> {
            override fun createFromParcel(parcel: android.os.Parcel): RoutineOptionViewModel {
                // valueOf throws if the stored name is no longer an OptionType constant, and the
                // !! throws on a null string.
                return RoutineOptionViewModel(
                    RoutineOptionsBottomSheet.OptionType.valueOf(parcel.readString()!!),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<RoutineOptionViewModel?> {
                return arrayOfNulls(size)
            }
        }

        // View type shared by all entries of this kind, derived from the binding class name.
        val classTag = ItemRoutineMenuOptionBinding::class.simpleName.hashCode()
    }
}
