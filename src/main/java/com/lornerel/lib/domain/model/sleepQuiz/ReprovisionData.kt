/*
 * Holds premium favorites, free favorites and programs together as one immutable value with
 * structural equality.
 */
package com.lornerel.lib.domain.model.sleepQuiz

import com.lornerel.lib.domain.model.data.Favorite
import com.lornerel.lib.domain.model.data.Program

data class ReprovisionData(
    val premiumFavorites: List<Favorite>,
    val freeFavorites: List<Favorite>,
    val programs: List<Program>
)
