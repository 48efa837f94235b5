package converter

import androidx.room.TypeConverter
import java.util.Date

/**
 * Room type converter: a Date is stored as epoch milliseconds. A null on either side maps to null.
 */
class DateConverter {
    @TypeConverter
    fun toTimestamp(date: Date?): Long? = date?.time

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }
}
