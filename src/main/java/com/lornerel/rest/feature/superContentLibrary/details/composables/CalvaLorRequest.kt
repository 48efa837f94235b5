/*
 * Sealed request carrying a sound id, either alone or paired with a favorite type of HOME or
 * SCHEDULED.
 */
package com.lornerel.rest.feature.superContentLibrary.details.composables

sealed interface CalvaLorRequest {
    val soundId: Long

    data class BasicRequest(override val soundId: Long) : CalvaLorRequest {
        /**
         * Prints as Basic(soundId=...) instead of the default data-class text, which would start
         * with BasicRequest.
         */
        override fun toString(): String = "Basic(soundId=$soundId)"
    }
    data class WithFavoriteType(
        override val soundId: Long,
        val favoriteType: FavoriteType
    ) : CalvaLorRequest {

        enum class FavoriteType {
            HOME,
            SCHEDULED
        }
    }
}
