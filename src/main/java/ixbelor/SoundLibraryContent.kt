/*
 * Composable body that renders the circle picker library screen. It reads circles, the view model
 * title and the purchase state through .value during composition, so each recomposition sees their
 * current values. Each sound tap goes to a SoundItemSelectionAction that updates selectedSound.
 */
package ixbelor

import app.library.KidCirclePickerLibraryScreen
import app.riot.viewmodel.CircleItem
import app.riot.viewmodel.SoundCirclePickerViewModel
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import co.vallenor.rest.domain.model.ContentId

internal class SoundLibraryContent(
    private val viewModel: SoundCirclePickerViewModel,
    private val circles: State<List<CircleItem>>,
    private val showPurchase: State<Boolean>,
    private val purchaseAction: State<(() -> Unit)?>,
    private val selectedSound: MutableState<ContentId>,
) : (Composer, Int) -> Unit {
    override fun invoke(composerInner: Composer, changed: Int) {
        // When the changed flags mask to 0x2 and the composer can skip, the whole body is skipped
        // and the previous output is kept.
        if ((changed and 0xB) == 0x2 && composerInner.skipping) {
            composerInner.skipToGroupEnd()
        } else {
            // Trace calls run only while a trace is in progress, and this start is paired with
            // traceEventEnd below.
            if (isTraceInProgress()) traceEventStart(-550485018, changed, -1, "com.lornerel.rest.feature.belrivel.expanded.circlePickerSoundLibraryNode.<anonymous>.<anonymous>.<anonymous> (AnimatedIxbeLor.kt:464)")
            // The purchase callback is passed only while showPurchase is true. Otherwise null goes
            // in, even if purchaseAction holds a value.
            KidCirclePickerLibraryScreen.Content(circles = circles.value, title = viewModel.title, browseUrl = null, onPurchaseClick = if (showPurchase.value) purchaseAction.value else null, onSoundSelected = SoundItemSelectionAction(viewModel, selectedSound), composerInner = composerInner, i = 8, i2 = 4)
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
