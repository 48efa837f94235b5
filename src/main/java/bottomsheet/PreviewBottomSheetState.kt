/*
 * Owns a modal sheet that starts hidden, plus the composable drawn in it, so a screen can open and
 * close a phone preview. showPreview swaps in a PreviewOnPhoneActionSheet and launches show on the
 * given scope. hideBottomSheet clears the flag and content and then launches hide. While
 * paywallVisible is set, the sheet's confirmValueChange turns away moves to Hidden. The owner must
 * draw PlayerOrCta inside a layout bound to sheetState for the content to appear.
 */
package bottomsheet

import app.analytics.ScreenSourceId
import app.composables2.PreviewOnPhoneActionSheet

import co.vallenor.rest.domain.model.resolvedHatchId

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Density

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.SwipeableDefaults

class PreviewBottomSheetState(
    private val navigateToPaywall: (screenSource: ScreenSourceId, hatchId: String, ()->Unit) -> Unit,
    val calvaLor: (Long)->Unit,
    density: Density,
) {
    /**
     * Set from interceptOnHidden in showPreview and reset in hideBottomSheet.
     */
    private var paywallVisible by mutableStateOf(false)

    /**
     * With isSkipHalfExpanded set, show goes straight to Expanded with no half-expanded stop.
     */
    @ExperimentalMaterialApi
    val sheetState = ModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        density = density,
        animationSpec = SwipeableDefaults.AnimationSpec,
        // hiding is refused while paywallVisible is set
        confirmValueChange = { pendingState ->
            pendingState != ModalBottomSheetValue.Hidden || !paywallVisible
        },
        isSkipHalfExpanded = true
    )

    /**
     * Kept in Compose state, so assigning a new lambda recomposes PlayerOrCta. The empty lambda
     * draws nothing.
     */
    var content: @Composable () -> Unit by mutableStateOf({})

    /**
     * Draws the current preview content: the phone preview sheet once showPreview ran, nothing
     * before that or after hideBottomSheet.
     */
    @Composable
    fun PlayerOrCta() {
        content()
    }

    @OptIn(ExperimentalMaterialApi::class)
    private fun showBottomSheet(scope: CoroutineScope) {
        // show and hide suspend while the sheet animates, so each one runs in its own coroutine on
        // the caller's scope.
        scope.launch {
            sheetState.show()
        }
    }

    @OptIn(ExperimentalMaterialApi::class)
    fun hideBottomSheet(scope: CoroutineScope) {
        // Cleared first so that the hide below passes confirmValueChange instead of being refused.
        paywallVisible = false
        // Emptied at once, before the hide animation finishes.
        content = {}
        scope.launch {
            sheetState.hide()
        }
    }

    fun showPreview(options: PlayerOptions, interceptOnHidden:Boolean, scope: CoroutineScope) {
        // The lambda captures options and scope. onReplay hides the sheet first, then passes the
        // resolved hatch id to calvaLor.
        content = {
            // The action sheet calls onReplay for its add-to-routine button.
            PreviewOnPhoneActionSheet(
                options,
                onClosed = { hideBottomSheet(scope) },
                onReplay = {
                    hideBottomSheet(scope)
                    calvaLor(options.contentId.resolvedHatchId())
                },
            )
        }
        // With interceptOnHidden true, moves to Hidden are refused until hideBottomSheet runs.
        paywallVisible = interceptOnHidden
        // Content and flag are set before show starts, so the sheet opens already showing the new
        // preview.
        showBottomSheet(scope)
    }
}
