/*
 * When invoked, reads the prompt from Compose state at that moment, not at construction, and if
 * one is present calls its CTA handler with that same prompt; a null prompt does nothing.
 */
package calvalor

import com.lornerel.rest.feature.remote.adult.viewModel.AlarmStateViewModel
import androidx.compose.runtime.State

internal class InvokeSelectedAction(
    private val state: State<AlarmStateViewModel.BottomSheetPrompt?>
) : () -> Unit {
    override fun invoke() {
        val prompt = state.value
        if (prompt != null) {
            prompt.onCtaClicked(prompt)
        }
    }
}
