/*
 * A routine of steps that Moshi reads through a generated adapter and that Android passes in a
 * Parcel, written and read by hand in matching order.
 */
package com.lornerel.lib.domain.model.restore

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RestoreRoutine(
    @param:Json(name = "id") val id: Long? = null,
    @param:Json(name = "name") val name: String? = null,
    @param:Json(name = "steps") val steps: List<RestoreStep> = emptyList(),
    @param:Json(name = "macAddress") val macAddress: String? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 0/1 flag comes before id, so createFromParcel knows whether a long follows; both
        // methods must keep exactly this field order.
        dest.writeInt(if (id == null) 0 else 1)
        id?.let { dest.writeLong(it) }
        dest.writeString(name)
        // The count written first tells createFromParcel how many steps to read back.
        dest.writeInt(steps.size)
        steps.forEach { it.writeToParcel(dest, flags) }
        dest.writeString(macAddress)
    }

    /**
     * True if any step is enabled; false for an empty list.
     */
    fun getAtLeastOneStepIsEnabled() = steps.any { it.enabled }

    companion object CREATOR : Parcelable.Creator<RestoreRoutine> {

        override fun createFromParcel(parcel: Parcel): RestoreRoutine {
            val id = if (parcel.readInt() == 0) null else parcel.readLong()
            val name = parcel.readString()
            val count = parcel.readInt()
            val steps = ArrayList<RestoreStep>(count)
            (0 until count).forEach { _ ->
                steps.add(RestoreStep.CREATOR.createFromParcel(parcel))
            }
            val macAddress = parcel.readString()
            return RestoreRoutine(id, name, steps, macAddress)
        }

        override fun newArray(size: Int) = arrayOfNulls<RestoreRoutine?>(size)
    }
}
