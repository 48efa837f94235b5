/*
 * Room converters between nullable epoch-millisecond Long and Date; null maps to null.
 */
package com.lornerel.lib.util.room

import androidx.room.TypeConverter
import java.util.Date

class DateConverters {

  @TypeConverter
  fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

  @TypeConverter
  fun dateToTimestamp(date: Date?) = date?.time
}
