/*
 * Exposes the content cards for one placement as a flow and sends user actions on those cards to
 * use cases. Each action is launched in viewModelScope, so it is cancelled when the view model is
 * cleared. The card flow is built once, at construction, from the state's product, placement and
 * app id.
 */
package com.lornerel.rest.contentCard.composables

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lornerel.rest.contentCard.extensions.ContentCard
import com.lornerel.rest.contentCard.usecase.ContentCardClick
import com.lornerel.rest.contentCard.usecase.ContentCardLogProperties
import com.lornerel.rest.contentCard.usecase.DismissContentCard
import com.lornerel.rest.contentCard.usecase.GetContentCards
import com.lornerel.rest.contentCard.usecase.LogContentCardImpression
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ContentCardListViewModel(
    private val state: ContentCardListState,
    getListOfContentCardsForPlacement: GetContentCards,
    private val dismissContentCard: DismissContentCard,
    private val logCustomerEngagementContentCardClick: ContentCardClick,
    private val logContentCardImpression: LogContentCardImpression
) : ViewModel() {


    /**
     * The dismiss and click callbacks are bound to this instance, so cards from the flow report
     * back into onDismiss and onClick.
     */
    val listOfCards = getListOfContentCardsForPlacement.observeCards(
        product = state.product,
        placement = state.placement,
        appId = state.appId,
        onDismiss = this::onDismiss,
        onClick = this::onClick
    )

    /**
     * Emits null whenever the current list is empty.
     */
    val firstCard = listOfCards.map { it.firstOrNull() }

    private fun onClick(contentCard: ContentCardLogProperties) {
        viewModelScope.launch {
            logCustomerEngagementContentCardClick.click(contentCard)
        }
    }

    private fun onDismiss(contentCard: ContentCardLogProperties) {
        viewModelScope.launch {
            dismissContentCard.dismiss(contentCard)
        }
    }

    /**
     * Does nothing when state.shouldLog is false. Otherwise it builds the log properties from the
     * card's id, title and subtitle plus the state's app id.
     */
    fun cardViewed(contentCard: ContentCard) {
        if (state.shouldLog) {
            viewModelScope.launch {
                logContentCardImpression.logImpression(
                    ContentCardLogProperties(
                        id = contentCard.id,
                        title = contentCard.title,
                        subtitle = contentCard.subtitle,
                        appId = state.appId
                    )
                )
            }
        }
    }

}
