package converter

import androidx.room.TypeConverter
import java.time.LocalDate
import java.util.Date

/**
 * Room type converter: a Date is stored as epoch milliseconds, a LocalDate as its epoch day. A null
 * on either side maps to null.
 */
class DateConverter {
    @TypeConverter
    fun toTimestamp(date: Date?): Long? = date?.time

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun toTimestamp(date: LocalDate?): Long? = date?.toEpochDay()

    @TypeConverter
    fun toLocalDate(value: Long?): LocalDate? = value?.let { LocalDate.ofEpochDay(it) }
}
