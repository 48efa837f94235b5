/*
 * Composable that wraps SoundLibraryContent. It passes Colors.colorOutline, Color.White and a
 * content lambda built from the same five state holders into c3_2.a. The content lambda is
 * registered under key -550485018, the same key SoundLibraryContent uses for its own trace event,
 * so the two stay linked in tracing.
 */
package ixbelor

import app.riot.viewmodel.CircleItem
import app.riot.viewmodel.SoundCirclePickerViewModel
import app.theme.Colors
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import co.vallenor.rest.domain.model.ContentId
import j0.c3_2
import androidx.compose.ui.graphics.Color

internal class SoundLibraryScaffold(
    private val viewModel: SoundCirclePickerViewModel,
    private val circles: State<List<CircleItem>>,
    private val showPurchase: State<Boolean>,
    private val purchaseAction: State<(() -> Unit)?>,
    private val selectedSound: MutableState<ContentId>,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The body is skipped when the changed flags mask to 0x2 and the composer allows skipping.
        if ((changed and 0xB) == 0x2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // This trace start is matched by the traceEventEnd after the call, and neither runs
            // unless a trace is active.
            if (isTraceInProgress()) traceEventStart(-1360335710, changed, -1, "com.lornerel.rest.feature.belrivel.expanded.circlePickerSoundLibraryNode.<anonymous>.<anonymous> (AnimatedIxbeLor.kt:460)")
            // composableLambda keys the content by -550485018 with tracking on. The result is cast
            // to a Composer-and-Int function, which is the shape this call takes.
            c3_2.a(null, null, Colors.colorOutline, Color.White, null, 0.0f, composableLambda(composer, -550485018, true, SoundLibraryContent(viewModel, circles, showPurchase, purchaseAction, selectedSound)) as Function2<Composer, Int, Unit>, composer, 1576320, 51)
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
