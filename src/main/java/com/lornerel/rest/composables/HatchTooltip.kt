/*
 * Wraps composable content in a box and anchors an xtooltip tooltip to a plain View that fills
 * that box. The tooltip is built once per text, offset and callback set, and is shown against the
 * hosting view only after parentReady reports that view as laid out. Whenever show, the tooltip,
 * readiness, gravity or fitToScreen changes, the old tooltip is dismissed before the effect runs
 * again.
 */
package com.lornerel.rest.composables

import android.view.View
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.ViewCompat
import androidx.core.view.doOnLayout
import com.lornerel.rest.feature.onboarding.createTooltip
import com.lornerel.rest.theme.RestAndroidTheme
import it.sephiroth.android.library.xtooltip.Tooltip
import kotlinx.coroutines.CompletableDeferred

@Composable
fun HatchTooltip(
    modifier: Modifier = Modifier,
    show: Boolean = true,
    @StringRes textResource: Int,
    gravity: Tooltip.Gravity,
    fitToScreen: Boolean = false,
    xOffset: Int = 0,
    yOffset: Int = 0,
    doOnHidden: (Tooltip) -> Unit = {},
    doOnShown: (Tooltip) -> Unit = {},
    content: @Composable BoxScope.() -> Unit
) {
    Box(modifier = modifier) {
        val context = LocalContext.current

        /* Plain view filling the box, used as the tooltip's anchor */
        val anchor = remember { View(context) }
        AndroidView(factory = { anchor }, modifier = Modifier.matchParentSize())

        // A new tooltip is built only when one of these keys changes; a gravity change keeps the
        // same tooltip and passes the new gravity to show.
        val tooltip = remember(textResource, doOnHidden, doOnShown, xOffset, yOffset) {
            createTooltip(
                anchor = anchor,
                tooltipTextResId = textResource,
                gravity = gravity,
                xOffset = xOffset,
                yOffset = yOffset,
            )
                .doOnHidden(doOnHidden)
                .doOnShown(doOnShown)
        }
        val parent = LocalView.current
        val isParentReady = parentReady(parent)

        // onDispose runs before each rerun and when leaving composition, so turning show to false
        // dismisses a visible tooltip.
        DisposableEffect(show, tooltip, isParentReady, gravity, fitToScreen) {
            if (show && isParentReady) tooltip.show(parent, gravity, fitToScreen)
            onDispose { tooltip.dismiss() }
        }
        content()
    }
}

/**
 * Returns whether [view] has been laid out, switching to true once its layout completes.
 */
@Composable
private fun parentReady(view: View): Boolean {
    // Starting from isLaidOut lets an already laid-out view show the tooltip on the first
    // composition.
    val state = remember(view) { mutableStateOf(view.isLaidOut) }

    LaunchedEffect(view) {
        CompletableDeferred<Boolean>().let { deferred ->
            if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
                deferred.complete(true)
            } else {
                view.doOnLayout {
                    deferred.complete(true)
                }
            }
            // Suspends until layout completes; writing the state recomposes the caller, which then
            // shows the tooltip.
            state.value = deferred.await()
        }
    }

    return state.value
}

@Preview
@Composable
private fun Preview() {
    RestAndroidTheme {
    }
}
