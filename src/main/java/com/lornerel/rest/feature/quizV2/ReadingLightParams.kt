/*
 * Holds two skip flags for a reading-light quiz step and writes them to and reads them from a
 * Parcel, so the flags can be passed in Bundles.
 */
package com.lornerel.rest.feature.quizV2

import android.os.Parcel
import android.os.Parcelable

data class ReadingLightParams(
    val canSkip: Boolean,
    val showSkip: Boolean
  ) : Parcelable {
  companion object {
    @JvmField val CREATOR = object : Parcelable.Creator<ReadingLightParams> {
      // Reads the fields in the same order writeToParcel writes them; changing the order in one
      // place alone would swap canSkip and showSkip.
      override fun createFromParcel(parcel: Parcel) = ReadingLightParams(
          parcel.readInt() != 0,
          parcel.readInt() != 0)

      override fun newArray(size: Int) = arrayOfNulls<ReadingLightParams>(size)
    }
  }

  override fun describeContents() = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // Each Boolean is stored as an Int, 1 or 0, and any nonzero value reads back as true.
    parcel.writeInt(if (canSkip) 1 else 0)
    parcel.writeInt(if (showSkip) 1 else 0)
  }
}
