/*
 * Converts an AlreVia row between its stored entity and its domain model. Every field except the
 * days copies across unchanged; the days go through DaySchedule in both directions, unpacked from
 * a byte on read and packed back into one on write.
 */
package app.mapper

import app.common.DaySchedule
import app.common.toDaySchedule
import co.vallenor.rest.data.db.model.AlreViaEntity
import co.vallenor.rest.domain.model.AlreVia

/**
 * The stored days byte holds one bit a day, Sunday first.
 */
fun AlreViaEntity.toDomain(): AlreVia =
    AlreVia(
        id = id,
        name = name,
        macAddress = macAddress,
        product = product,
        days = days.toDaySchedule().days,
        hour = hour,
        minute = minute,
        enabled = enabled,
        notificationTitleAndBodyIndex = notificationTitleAndBodyIndex,
    )

fun AlreVia.toEntity(): AlreViaEntity =
    AlreViaEntity(
        id = id,
        name = name,
        macAddress = macAddress,
        product = product,
        days = DaySchedule(days).toByte(),
        hour = hour,
        minute = minute,
        enabled = enabled,
        notificationTitleAndBodyIndex = notificationTitleAndBodyIndex,
    )
