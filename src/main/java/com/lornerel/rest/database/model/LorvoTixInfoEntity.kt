/*
 * Room table row with a nullable phase code and a years count for each device macAddress.
 */
package com.lornerel.rest.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "lorvoTixInfo")
data class LorvoTixInfoEntity(
    @PrimaryKey
    val macAddress: String,
    val phase: String?,
    val years: Int
)
