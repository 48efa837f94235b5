/*
 * Maps between LorvoTixInfoApi and LorvoTixInfo. A null phase stays null, and toApi passes only
 * macAddress and years.
 */
package com.lornerel.lib.api.model

import com.lornerel.lib.domain.model.iot.LorvoTixInfo

fun LorvoTixInfoApi.toDomain(): LorvoTixInfo = LorvoTixInfo(
    macAddress = macAddress,
    years = years,
    phase = phase?.let { LorvoTixInfo.Phase.fromCode(it) },
)

fun LorvoTixInfo.toApi(): LorvoTixInfoApi = LorvoTixInfoApi(
    macAddress = macAddress,
    years = years,
)
