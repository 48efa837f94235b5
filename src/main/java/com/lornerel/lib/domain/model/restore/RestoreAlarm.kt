/*
 * Describes a scheduled alarm with its time, color, sound, day setting and device address, carried
 * as Moshi JSON and Android parcels. writeToParcel and CREATOR share a fixed field order in which
 * each nullable Long gets an int presence flag and each Boolean is stored as 0 or 1. COMPARATOR
 * orders alarms by time of day only. apply puts a content item into the sound or the color part,
 * and getChangedParametersList names the settings that differ between two alarms.
 */
package com.lornerel.lib.domain.model.restore

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Calendar
import java.util.Comparator
import java.util.Date
import kotlinx.parcelize.parcelableCreator
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type
import java.util.LinkedList

/**
 * Note: Sorting default behaviour:
 *     Sort alarms by ascending time of day (hour first, then minute)
 */
@JsonClass(generateAdapter = true)
data class RestoreAlarm(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "time") val time: Date,
    @Json(name = "color") val color: RestoreColor,
    @Json(name = "sound") val sound: RestoreSound,
    @Json(name = "daysOfWeek") val daysOfWeek: Int,
    @Json(name = "macAddress") val macAddress: String,
    @Json(name = "active") val active: Boolean = false,
    @Json(name = "enabled") val enabled: Boolean = true,
    @Json(name = "absoluteTime") val absoluteTime: Long? = null,
    @Json(name = "colorStartsEarly") val colorStartsEarly: Boolean
) : Parcelable {


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RestoreAlarm> = object : Parcelable.Creator<RestoreAlarm> {
            override fun createFromParcel(parcel: Parcel): RestoreAlarm {
                // Reads fields in exactly writeToParcel's order; any nonzero flag reads as true,
                // and the !! turns a null macAddress string into an exception.
                return RestoreAlarm(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readSerializable() as Date,
                    parcelableCreator<RestoreColor>().createFromParcel(parcel),
                    parcelableCreator<RestoreSound>().createFromParcel(parcel),
                    parcel.readInt(),
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) false else true,
                    if (parcel.readInt() == 0) false else true,
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) false else true,
                )
            }

            override fun newArray(size: Int): Array<RestoreAlarm?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Each key builds a Calendar in the device's default time zone and ignores the date, so
         * alarms at 07:30 on different days compare equal. For example, 06:45 sorts before 07:05
         * because hour 6 is less than 7, before minutes are compared.
         */
        val COMPARATOR: Comparator<RestoreAlarm> =
            compareBy<RestoreAlarm> {
                val c = Calendar.getInstance()
                it.time?.let { c.time = it }
                c.get(Calendar.HOUR_OF_DAY)
            }.thenBy {
                val c = Calendar.getInstance()
                it.time?.let { c.time = it }
                c.get(Calendar.MINUTE)
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id)
        }

        // Written with writeSerializable; CREATOR reads it back with readSerializable and casts
        // the result to Date.
        parcel.writeSerializable(time)
        color.writeToParcel(parcel, flags)
        sound.writeToParcel(parcel, flags)
        parcel.writeInt(daysOfWeek)
        parcel.writeString(macAddress)
        if (active) {
            parcel.writeInt(1)
        } else {
            parcel.writeInt(0)
        }
        if (enabled) {
            parcel.writeInt(1)
        } else {
            parcel.writeInt(0)
        }
        if (absoluteTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(absoluteTime)
        }
        if (colorStartsEarly) {
            parcel.writeInt(1)
        } else {
            parcel.writeInt(0)
        }
    }
}

/**
 * Wind-down and sound content replace the sound; every other type replaces the color. In both
 * cases the part's id is set to the content item's id, and the rest of the alarm is copied
 * unchanged.
 */
fun RestoreAlarm.apply(contentItem: ContentItem): RestoreAlarm {
  return if (contentItem.type == Type.WIND_DOWN || contentItem.type == Type.SOUND)
        copy(sound = sound.copy(contentItem = contentItem, id = contentItem.id))
      else copy(color = color.copy(contentItem = contentItem, id = contentItem.id))
}

/**
 * Either alarm may be null, in which case every property on that side reads as null: two nulls
 * give an empty list, while null against a real alarm reports each label whose value on the other
 * side is non-null. Labels come out in this fixed order. id, active, absoluteTime and macAddress
 * are not compared.
 */
fun RestoreAlarm?.getChangedParametersList(alarm: RestoreAlarm?): List<String> {
  val list = LinkedList<String>()
  // Date equality compares the exact instant, so a difference of one millisecond counts as a time
  // change.
  if (this?.time != alarm?.time) list.add("Time")
  if (this?.daysOfWeek != alarm?.daysOfWeek) list.add("Days")
  if (this?.sound?.id != alarm?.sound?.id) list.add("Sound")
  if (this?.sound?.volume != alarm?.sound?.volume) list.add("Volume")
  if (this?.color?.id != alarm?.color?.id) list.add("Color")
  if (this?.color?.intensity != alarm?.color?.intensity) list.add("Intensity")
  // "Toggle" reflects the enabled flag, not active.
  if (this?.enabled != alarm?.enabled) list.add("Toggle")
  if (this?.colorStartsEarly != alarm?.colorStartsEarly) list.add("Sunrise Toggled")

  return list
}
