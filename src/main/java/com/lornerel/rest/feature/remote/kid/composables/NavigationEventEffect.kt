package com.lornerel.rest.feature.remote.kid.composables

import com.lornerel.rest.feature.remote.kid.viewModel.KidRemoteNavigationEvent
import app.ui5.ConsumableEvent

/**
 * Consumes only after the handler returns, so a throwing handler leaves it unconsumed.
 */
internal suspend fun navigationEventEffect(onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit, navEvent: ConsumableEvent<KidRemoteNavigationEvent>) {
    onNavigationEvent(navEvent)
    navEvent.consume()
}
