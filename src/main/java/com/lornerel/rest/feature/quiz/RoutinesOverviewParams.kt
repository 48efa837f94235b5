/*
 * Groups the choices shown in the routines overview, which are optional sunrise-alarm and
 * wind-down settings, an optional sleep sound id and a required product. writeToParcel writes each
 * optional value as an int flag, 0 for null or 1 for present, followed by the value only when
 * present. The product is written last, as its name. createFromParcel must read these fields in
 * exactly the same order. For example, no sunrise alarm, a wind-down setting and sound 42 give the
 * ints 0 and 1, then the wind-down bytes, then 1 and the long 42, then the product name.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcel
import android.os.Parcelable
import co.vallenor.rest.domain.Product

data class RoutinesOverviewParams(
    val sunriseAlarmParams: SunriseAlarmParams?,
    val windDownParams: WindDownParams?,
    val sleepSoundId: Long?,
    val product: Product
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (sunriseAlarmParams == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            sunriseAlarmParams.writeToParcel(parcel, flags)
        }
        if (windDownParams == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            windDownParams.writeToParcel(parcel, flags)
        }
        if (sleepSoundId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(sleepSoundId)
        }
        // The product is written by its name and restored through Product.valueOf, so renaming a
        // constant breaks parcels written under the old name.
        parcel.writeString(product.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ParcelCreator : Parcelable.Creator<RoutinesOverviewParams> {
        override fun createFromParcel(parcel: Parcel): RoutinesOverviewParams {
            // Kotlin evaluates these arguments left to right, so each flag is read just before the
            // value it guards, matching the write order.
            return RoutinesOverviewParams(
                if (parcel.readInt() == 0) null else SunriseAlarmParams.CREATOR.createFromParcel(
                    parcel
                ), if (parcel.readInt() == 0) null else WindDownParams.CREATOR.createFromParcel(
                    parcel
                ), if (parcel.readInt() == 0) null else parcel.readLong(),
                Product.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<RoutinesOverviewParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoutinesOverviewParams> = ParcelCreator()
    }
}
