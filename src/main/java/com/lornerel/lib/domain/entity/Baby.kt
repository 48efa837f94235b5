/*
 * Baby record stored as a Room table row and exchanged as JSON through Moshi. Both dates share one
 * FormattedDate pattern, and memberId lives outside the constructor. The helpers derive a gender
 * index and a born or expecting flag from the stored fields.
 */
package com.lornerel.lib.domain.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.lornerel.lib.api.moshi.FormattedDate
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

private const val DATE_FORMAT_MDY = "yyyy-MM-dd"

@JsonClass(generateAdapter = true)
@Entity(tableName = "babies")
data class Baby(
    @PrimaryKey
    @ColumnInfo(name = "id")
    @Json(name = "id")
    val id: Long,

    @ColumnInfo(name = "stage")
    @Json(name = "stage")
    val stage: Int,

    @ColumnInfo(name = "name")
    @Json(name = "name")
    val name: String,

    @ColumnInfo(name = "gender")
    @Json(name = "gender")
    val gender: String,

    @ColumnInfo(name = "due_date")
    @FormattedDate(format = DATE_FORMAT_MDY)
    @Json(name = "dueDate")
    val dueDate: Date? = null,

    @ColumnInfo(name = "birth_date")
    @FormattedDate(format = DATE_FORMAT_MDY)
    @Json(name = "birthDate")
    val birthDate: Date? = null,

    @ColumnInfo(name = "age")
    @Json(name = "age")
    val ageText: String,

    @ColumnInfo(name = "age_object")
    @Json(name = "ageObject")
    val age: Age?
) {
    /**
     * Because it is declared in the body, the data class equals, hashCode, copy and toString
     * ignore it. It stays -1 until assigned.
     */
    @Transient var memberId: Long = -1

    /**
     * Gender index: 0 for MALE, 1 otherwise
     */
    val genderIndex get() = if (gender == "MALE") 0 else 1

    /**
     * Only stage 1 counts as expecting; any other stage, such as 0 or 2, makes isBorn true.
     */
    fun isExpecting(): Boolean = stage == 1
    fun isBorn(): Boolean = !isExpecting()
}
