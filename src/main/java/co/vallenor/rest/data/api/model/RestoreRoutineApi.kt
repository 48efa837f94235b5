/*
 * Makes a routine record that Moshi reads from JSON and that Android can pass in a Parcel.
 * writeToParcel and RoutineCreator.createFromParcel must handle the fields in the same order: the
 * id flag and id, then name, step count, the steps one by one, and macAddress.
 */
package co.vallenor.rest.data.api.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RestoreRoutineApi(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "steps") val steps: List<RestoreStepApi> = emptyList(),
    @Json(name = "macAddress") val macAddress: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // A leading 0/1 flag marks whether the id is present
        if (id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(id)
        }
        dest.writeString(name)
        dest.writeInt(steps.size)
        // Each step writes itself here and is read back through RestoreStepApi.CREATOR, so those
        // two must keep the same field order.
        steps.forEach{ it.writeToParcel(dest, flags) }
        dest.writeString(macAddress)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RestoreRoutineApi> = RoutineCreator()
    }

    class RoutineCreator: Parcelable.Creator<RestoreRoutineApi> {

        override fun createFromParcel(source: Parcel): RestoreRoutineApi {
            // Example: id 42 is stored as int 1 then long 42. A null id is stored as int 0 alone,
            // so no long is read for it.
            val routineId = if (source.readInt() == 0) null else source.readLong()
            val routineName = source.readString()
            val numSteps = source.readInt()
            val steps = ArrayList<RestoreStepApi>(numSteps)
            for (ii in 0 until numSteps) {
                steps.add(RestoreStepApi.CREATOR.createFromParcel(source))
            }
            val macAddress = source.readString()
            return RestoreRoutineApi(routineId, routineName, steps, macAddress)
        }

        override fun newArray(size: Int): Array<RestoreRoutineApi?> {
            return kotlin.arrayOfNulls(size)
        }
    }
}
