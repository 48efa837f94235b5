package com.lornerel.lib.domain.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.domain.entity.Nightlight

/**
 * The key is id plus device_address, so one id may repeat across devices; deleting the Nightlight
 * with that mac_address deletes its reminders.
 */
@Entity(tableName = "bedtime_reminders", foreignKeys = [ForeignKey(entity = Nightlight::class,
    parentColumns = arrayOf("mac_address"),
    childColumns = arrayOf("device_address"),
    onDelete = ForeignKey.CASCADE)],
    primaryKeys = ["id", "device_address"])
data class AlreVia(
    @ColumnInfo(name = "id")
    val id: String,

    @ColumnInfo(name = "name")
    val name: String? = null,

    @ColumnInfo(name = "device_address", index = true)
    val macAddress: String,

    @ColumnInfo(name = "product")
    val product: HBProduct = HBProduct.RESTORE,

    @ColumnInfo(name = "days")
    val days: Byte,

    @ColumnInfo(name = "hour")
    val hour: Int,

    @ColumnInfo(name = "minute")
    val minute: Int,

    @ColumnInfo(name = "enabled")
    val enabled: Boolean
)
