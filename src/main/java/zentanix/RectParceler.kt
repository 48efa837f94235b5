/*
 * Parcels a kotlinx LocalTime as four ints, hour, minute, second and nanosecond, and rebuilds it
 * from them in the same order.
 */
package zentanix

import android.os.Parcel
import kotlinx.datetime.LocalTime
import kotlinx.parcelize.Parceler

object RectParceler : Parceler<LocalTime> {
    /**
     * The constructor arguments must follow the order used by write.
     */
    override fun create(parcel: Parcel): LocalTime = with(parcel) {
       LocalTime(
           readInt(),
           readInt(),
           readInt(),
           readInt()
       )
    }

    override fun LocalTime.write(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(hour)
            writeInt(minute)
            writeInt(second)
            writeInt(nanosecond)
        }
    }
}
