/*
 * Renders content cards taken from a ContentCardListViewModel, which is resolved from Koin with
 * the given ContentCardListState as its parameter. Both public composables resolve the view model
 * the same way, from the local scope provider or the current Koin scope, and then collect one of
 * its flows. contentCard exposes only the first card, as a nullable composable lambda.
 * contentCardList lays out the whole list. Each passes shown cards to cardViewed.
 */
package com.lornerel.rest.contentCard.composables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import cards.Type1Card
import cards.Type2Card
import cards.Type3Card
import cards.Type4Card
import cards.Type5Card
import cards.Type7Card
import co.vallenor.compose.util.modifier.onElementFirstVisible
import com.lornerel.rest.contentCard.extensions.ContentCard
import components.Type6Card
import di.LocalKoinScopeProvider
import org.koin.compose.currentKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf

@Composable
private fun renderCard(modifier: Modifier = Modifier, card: ContentCard) {
    // The when covers each ContentCard subtype and pairs it with its own card composable, which
    // gets the modifier and the card's content.
    when (card) {
        is ContentCard.Type1 -> Type1Card(modifier, card.content)
        is ContentCard.Type2 -> Type2Card(modifier, card.content)
        is ContentCard.Type3 -> Type3Card(modifier, card.content)
        is ContentCard.Type4 -> Type4Card(modifier, card.content)
        is ContentCard.Type5 -> Type5Card(modifier, card.content)
        is ContentCard.Type6 -> Type6Card(modifier, card.content)
        is ContentCard.Type7 -> Type7Card(modifier, card.content)
    }
}

@Composable
public fun contentCard(
    modifier: Modifier,
    state: ContentCardListState
): (@Composable () -> Unit)? {
    val parameters: ParametersDefinition? = { parametersOf(state) }
    // Scope from the local provider when one is set, else the current Koin scope.
    val scopeProvider = LocalKoinScopeProvider.current
    val scope = if (scopeProvider == null) currentKoinScope() else scopeProvider()
    val model: ContentCardListViewModel = if (parameters != null) {
        val params = parameters()
        // remember is keyed on the scope and the parameters, so the view model is looked up again
        // only when one of them changes.
        remember(scope, params) {
            scope.getWithParameters<ContentCardListViewModel>(ContentCardListViewModel::class, null, params)
        }
    } else {
        remember(scope) {
            scope.get<ContentCardListViewModel>(ContentCardListViewModel::class, null)
        }
    }
    val card = model.firstCard.collectAsState(null).value
    // Keyed on the card, this effect runs again only when the first card changes. A null card,
    // seen before the flow emits, reports nothing.
    LaunchedEffect(card) {
        card ?: return@LaunchedEffect
        model.cardViewed(card)
    }
    // Returning null instead of an empty lambda lets the caller check whether a card exists before
    // placing it.
    return if (card != null) {
        { renderCard(modifier, card) }
    } else null
}

@Composable
public fun contentCardList(
    modifier: Modifier,
    spacing: Dp,
    state: ContentCardListState,
    emptyState: @Composable () -> Unit
) {
    val parameters: ParametersDefinition? = { parametersOf(state) }
    // Scope from the local provider when one is set, else the current Koin scope.
    val scopeProvider = LocalKoinScopeProvider.current
    val scope = if (scopeProvider == null) currentKoinScope() else scopeProvider()
    val model: ContentCardListViewModel = if (parameters != null) {
        val params = parameters()
        remember(scope, params) {
            scope.getWithParameters<ContentCardListViewModel>(ContentCardListViewModel::class, null, params)
        }
    } else {
        remember(scope) {
            scope.get<ContentCardListViewModel>(ContentCardListViewModel::class, null)
        }
    }
    // Starts from an empty list until the flow emits, so emptyState is shown at first.
    val cards by model.listOfCards.collectAsState(emptyList<ContentCard>())
    Column(modifier = modifier) {
        cards.forEach { card ->
            renderCard(
                modifier = Modifier.onElementFirstVisible {
                    model.cardViewed(card)
                },
                card = card
            )
            // A spacer follows every card, including the last one.
            Spacer(Modifier.height(spacing))
        }
        if (cards.isEmpty()) emptyState()
    }
}
