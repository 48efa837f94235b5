/*
 * Holds the schedule editor's UI state and parcels it by hand. writeToParcel writes each Boolean
 * as an int 1 or 0, the start time through RectParceler, and the day list as a count followed by
 * its flags. StateCreator reads them back in that order.
 */
package com.lornerel.rest.feature.remote.viewModel.edit

import android.os.Parcel
import android.os.Parcelable
import zentanix.RectParceler
import kotlinx.datetime.LocalTime

data class ScheduleComponentState(
  val scheduledEnabled: Boolean,
  val expanded: Boolean = false,
  val startTime: LocalTime,
  val repeat: Boolean = false,
  val expandTime: Boolean = false,
  val expandDaysOfWeek: Boolean = false,
  val daysOfWeek: List<Boolean>
) : Parcelable {


  class StateCreator : Parcelable.Creator<ScheduleComponentState> {

    /**
     * Reads must match writeToParcel's order exactly, and any nonzero int counts as true.
     */
    override fun createFromParcel(parcel: Parcel): ScheduleComponentState {
      val scheduledEnabled = (parcel.readInt() != 0)
      val expanded = (parcel.readInt() != 0)
      val startTime = RectParceler.create(parcel)
      val repeat = (parcel.readInt() != 0)
      val expandTime = (parcel.readInt() != 0)
      val expandDaysOfWeek = (parcel.readInt() != 0)

      // The count prefix lets a list of any length be rebuilt: seven days write 7 then seven
      // flags, and an empty list writes only 0.
      val daysOfWeekSize = parcel.readInt()
      val daysOfWeek = ArrayList<Boolean>(daysOfWeekSize)
      repeat(daysOfWeekSize) {
        daysOfWeek += (parcel.readInt() != 0)
      }

      return ScheduleComponentState(
        scheduledEnabled, expanded, startTime, repeat, expandTime, expandDaysOfWeek, daysOfWeek
      )
    }

    override fun newArray(size: Int): Array<ScheduleComponentState?> {
      return arrayOfNulls(size)
    }
  }

  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeInt(if (scheduledEnabled) 1 else 0)
    out.writeInt(if (expanded) 1 else 0)
    with(RectParceler) { startTime.write(out, flags) }
    out.writeInt(if (repeat) 1 else 0)
    out.writeInt(if (expandTime) 1 else 0)
    out.writeInt(if (expandDaysOfWeek) 1 else 0)

    out.writeInt(daysOfWeek.size)
    for (d in daysOfWeek) {
      out.writeInt(if (d) 1 else 0)
    }
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<ScheduleComponentState> = StateCreator()
  }
}
