/*
 * Models the two library tabs as UI state. Each variant holds a premium-aware load state for its
 * tab's params, plus a retry callback, and reports its tab through type. The color variant also
 * carries the current play result, play and stop actions, and an optional selection prompt.
 */
package app.library

import app.device.settings.ColorSelectionPrompt
import app.home.items.PlayRequest
import app.home.items.RoutineResult
import app.state.PremiumLoadState

sealed class LibraryState {
    abstract val type: LibraryTab

    data class SoundLibrary(
        val state: PremiumLoadState<SoundLibraryParams>,
        val onRetryClicked: () -> Unit,
    ) : LibraryState() {
        override val type = LibraryTab.Sound
    }

    data class ColorLibrary(
        val state: PremiumLoadState<ColorLibraryParams>,
        val playResult: RoutineResult,
        val playColorRequest: (request: PlayRequest) -> Unit,
        val onRetryClicked: () -> Unit,
        val onStopClicked: () -> Unit,
        val colorSelectionPrompt: ColorSelectionPrompt?
    ) : LibraryState() {
        override val type = LibraryTab.Color
    }
}
