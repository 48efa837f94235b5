/*
 * Delivers a one-shot navigation event to a handler and then marks it done. This is done either by
 * a suspend function or by a suspend function object that takes a CoroutineScope.
 */
package com.lornerel.rest.feature.remote.kid.composables

import com.lornerel.rest.feature.remote.kid.viewModel.KidRemoteNavigationEvent
import app.ui5.ConsumableEvent
import kotlinx.coroutines.CoroutineScope

internal suspend fun navigationEventEffect(onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit, navEvent: ConsumableEvent<KidRemoteNavigationEvent>) {
    onNavigationEvent(navEvent)
    // consume runs only after the handler returns, so if the handler throws, the event is not
    // consumed.
    navEvent.consume()
}

class NavigationEventEffect(
    val onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit,
    val navEvent: ConsumableEvent<KidRemoteNavigationEvent>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val event = navEvent
        onNavigationEvent(event)
        event.markHandled()
    }
}
