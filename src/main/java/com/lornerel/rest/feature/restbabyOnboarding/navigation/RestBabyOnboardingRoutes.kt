/*
 * Defines the three onboarding destinations as singleton routes in a sealed interface, each made
 * Parcelable through @Parcelize and serializable through kotlinx.serialization.
 */
package com.lornerel.rest.feature.restbabyOnboarding.navigation

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

sealed interface RestBabyOnboardingRoutes : Parcelable {
    @Parcelize
    @Serializable
    object AgeCollection : RestBabyOnboardingRoutes

    @Parcelize
    @Serializable
    object PickFavorite : RestBabyOnboardingRoutes

    @Parcelize
    @Serializable
    object ShowcaseExpertise : RestBabyOnboardingRoutes
}
