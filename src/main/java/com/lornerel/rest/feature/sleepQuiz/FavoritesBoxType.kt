/*
 * Enumerates two favorites box kinds, BASIC and PREMIUM.
 */
package com.lornerel.rest.feature.sleepQuiz

enum class FavoritesBoxType {
    BASIC, PREMIUM
}
