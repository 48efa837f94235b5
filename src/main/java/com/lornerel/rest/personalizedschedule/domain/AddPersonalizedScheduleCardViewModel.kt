/*
 * Publishes the personalized-schedule card for the child's current age as a StateFlow. Each
 * emission of the premium flag rereads the age in months, maps it to an AgeGroup, and builds a
 * Card. The card's title depends on the group, and the card is locked when the user has no
 * premium. With SharingStarted.Eagerly, collection begins when the view model is built, and the
 * value is null until the first premium flag arrives. The value is also null whenever the age
 * falls in the Newborn group.
 */
package com.lornerel.rest.personalizedschedule.domain

import card.Card
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import resources.DrawableIds
import resources.StringIds

class AddPersonalizedScheduleCardViewModel(
    private val childAgeInMonths: GetChildAgeInMonths,
    getSubscriberInfo: GetSubscriberInfo,
) : ViewModel() {

    private val cardState = getSubscriberInfo.hasPremiumFlow.map { isUserSubscribed ->
        val age = childAgeInMonths.getAgeInMonths()
        buildCard(isUserSubscribed, age)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val card: StateFlow<Card?>
        get() = cardState

    private fun buildCard(
        isUserSubscribed: Boolean,
        age: Int
    ): Card? {
        // Example: an age of 10 gives SixToFourteenMonths, and a non-subscriber then gets that
        // card with isLocked true.
        return when (AgeGroup.findGroup(age)) {
            // Children aged 0 to 3 months, and negative ages via the fallback in findGroup, get no
            // card.
            AgeGroup.Newborn -> null

            // Every card branch uses the same subtitle and image and the same lock rule; only the
            // title changes.
            AgeGroup.FourMonths -> {
                // 4 Months
                Card(
                    title = StringSource.resource(StringIds.fourMonthsTitle),
                    subtitle = StringSource.resource(StringIds.cardSubtitle),
                    image = ImageSource.resource(DrawableIds.cardImage),
                    isLocked = !isUserSubscribed,
                )
            }

            AgeGroup.FiveMonths -> {
                // 5 Months
                Card(
                    title = StringSource.resource(StringIds.fiveMonthsTitle),
                    subtitle = StringSource.resource(StringIds.cardSubtitle),
                    image = ImageSource.resource(DrawableIds.cardImage),
                    isLocked = !isUserSubscribed,
                )
            }

            AgeGroup.SixToFourteenMonths -> {
                // 6-14 Months
                Card(
                    title = StringSource.resource(StringIds.sixToFourteenMonthsTitle),
                    subtitle = StringSource.resource(StringIds.cardSubtitle),
                    image = ImageSource.resource(DrawableIds.cardImage),
                    isLocked = !isUserSubscribed,
                )
            }

            AgeGroup.Toddler -> {
                // 15-36 Months
                Card(
                    title = StringSource.resource(StringIds.toddlerTitle),
                    subtitle = StringSource.resource(StringIds.cardSubtitle),
                    image = ImageSource.resource(DrawableIds.cardImage),
                    isLocked = !isUserSubscribed,
                )
            }

            AgeGroup.ThreeYearsPlus -> {
                // 3+ Years
                Card(
                    title = StringSource.resource(StringIds.threeYearsPlusTitle),
                    subtitle = StringSource.resource(StringIds.cardSubtitle),
                    image = ImageSource.resource(DrawableIds.cardImage),
                    isLocked = !isUserSubscribed,
                )
            }
        }
    }
}
