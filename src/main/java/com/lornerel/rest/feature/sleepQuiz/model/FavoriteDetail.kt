/*
 * Pairs a Favorite with its own subtitle and description strings.
 */
package com.lornerel.rest.feature.sleepQuiz.model

import com.lornerel.lib.domain.model.data.Favorite

data class FavoriteDetail(
    val favorite: Favorite,
    val subtitle: String,
    val description: String,
)
