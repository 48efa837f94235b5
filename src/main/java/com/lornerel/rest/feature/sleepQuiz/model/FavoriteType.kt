/*
 * Enumerates three kinds of favorite: bedtime, wind-down and age-specific.
 */
package com.lornerel.rest.feature.sleepQuiz.model

enum class FavoriteType {
    Bedtime,
    WindDown,
    AgeSpecific,
}
