/*
 * Converts between stored rows and the domain LorvoTixInfo, mapping phase through its code; a null
 * phase stays null in both directions.
 */
package com.lornerel.rest.database.model

import com.lornerel.lib.domain.model.iot.LorvoTixInfo

fun LorvoTixInfoEntity.toDomain(): LorvoTixInfo {
    return LorvoTixInfo(
        macAddress = this.macAddress,
        years = this.years,
        phase = this.phase?.let { LorvoTixInfo.Phase.fromCode(it) }
    )
}

fun LorvoTixInfo.toEntity(): LorvoTixInfoEntity {
    return LorvoTixInfoEntity(
        macAddress = this.macAddress,
        years = this.years,
        phase = this.phase?.code
    )
}
