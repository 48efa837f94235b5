package com.lornerel.rest.feature.remote.kid.composables

import com.lornerel.rest.feature.remote.kid.viewModel.KidRemoteNavigationEvent
import event.Event

/**
 * Consumes only after the handler returns, so a throwing handler leaves it unconsumed.
 */
internal suspend fun navigationEventEffect(onNavigationEvent: (Event<KidRemoteNavigationEvent>) -> Unit, navEvent: Event<KidRemoteNavigationEvent>) {
    onNavigationEvent(navEvent)
    navEvent.consume()
}
