/*
 * Provides a Compose modifier that reports a screen view to ObservabilityClient, which it resolves
 * from Koin.
 */
package com.lornerel.rest.base.composables.extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import co.vallenor.rest.domain.client.ObservabilityClient
import di.LocalKoinScopeProvider
import org.koin.compose.currentKoinScope

@Composable
fun Modifier.logScreenViewed(screenName: ObservabilityClient.ScreenName): Modifier {
    return this then Modifier.composed {
        // A scope from LocalKoinScopeProvider takes precedence over the current Koin scope.
        val scope = LocalKoinScopeProvider.current?.invoke() ?: currentKoinScope()
        // Remembered per scope, so the client is looked up again only when the resolved scope
        // changes.
        val observabilityClient = remember(scope) { scope.get<ObservabilityClient>() }

        // Keyed on Unit, the effect runs once per entry into composition; recompositions with a
        // new screenName do not report again.
        LaunchedEffect(Unit) {
            observabilityClient.trackScreen(screenName)
        }

        // Adds no layout or drawing; the modifier exists only for its side effect.
        Modifier
    }
}
