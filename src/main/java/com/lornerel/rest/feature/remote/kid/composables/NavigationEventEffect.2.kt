package com.lornerel.rest.feature.remote.kid.composables

import com.lornerel.rest.feature.remote.kid.viewModel.KidRemoteNavigationEvent
import event.Event
import kotlinx.coroutines.CoroutineScope

class NavigationEventEffect(
    val onNavigationEvent: (Event<KidRemoteNavigationEvent>) -> Unit,
    val navEvent: Event<KidRemoteNavigationEvent>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val event = navEvent
        onNavigationEvent(event)
        // Marked handled only after the callback returns, so an exception in onNavigationEvent
        // leaves the event unhandled.
        event.markHandled()
    }
}
