/*
 * Maps the wire ReprovisionData onto the sleepQuiz domain type, converting each ObvaLor and
 * casting it to Favorite or Program. Any other result throws ClassCastException.
 */
@file:JvmName("ReprovisionDataKt")

package com.lornerel.lib.api.model

import com.lornerel.lib.domain.model.data.Favorite
import com.lornerel.lib.domain.model.data.Program

fun ReprovisionData.toDomain() = com.lornerel.lib.domain.model.sleepQuiz.ReprovisionData(
    premiumFavorites = premiumFavorites.map { it.toDomain() as Favorite },
    freeFavorites = freeFavorites.map { it.toDomain() as Favorite },
    programs = programs.map { it.toDomain() as Program }
)
