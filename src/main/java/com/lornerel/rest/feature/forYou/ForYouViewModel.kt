/*
 * Turns each greeting from GetPersonalizedGreeting into a complete ForYouUiState for the "For You"
 * screen. The product and MAC address given to the constructor go only into the content card list
 * state, while the background, header title, subtitle and icon are fixed resources. A new state is
 * built for every greeting emitted, so the screen follows changes to the current member.
 */
package com.lornerel.rest.feature.forYou

import androidx.lifecycle.ViewModel
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import com.lornerel.rest.contentCard.composables.ContentCardListState
import com.lornerel.rest.contentCard.composables.Placement
import com.lornerel.rest.feature.forYou.usecase.GetPersonalizedGreeting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import qh.Header
import rf.DrawableResNames
import rf.StringResNames

/**
 * ViewModel for the "For You" tab. Combines the personalized greeting with the
 * content card list and header for the given product.
 */
internal class ForYouViewModel(
    val product: HBProduct,
    val macAddress: String,
    private val getPersonalizedGreeting: GetPersonalizedGreeting
) : ViewModel() {
    /**
     * The mapped flow is cold: nothing runs until it is collected, and each collector starts its
     * own collection of the greeting flow and gets its own state objects.
     */
    val uiState: Flow<ForYouUiState> = getPersonalizedGreeting.observeGreeting().map { greetingPrompt ->
        ForYouUiState(
            backgroundImage = ImageSource.drawable(DrawableResNames.for_you_background),
            greetingPrompt = greetingPrompt,
            contentCardListState = ContentCardListState(
                showDivider = true,
                placement = Placement.ForYou,
                product = product,
                macAddress = macAddress,
            ),
            header = Header(
                title = StringSource.resource(StringResNames.home_product_placeholder),
                centerSubtitle = StringSource.resource(StringResNames.home_greeting_for_you),
                icon = ImageSource.drawable(DrawableResNames.for_you_header_icon),
            ),
        )
    }
}
