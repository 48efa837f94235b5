package calvalor

import nordafen.AlarmStateViewModel
import snapshot.StateHolder

internal class InvokeSelectedAction(
    private val state: StateHolder<AlarmStateViewModel.BottomSheetPrompt?>
) : () -> Unit {
    override fun invoke() {
        // Reads state once into a local so the null check and the call see the same prompt.
        val prompt = state.value
        if (prompt != null) {
            prompt.onCtaClicked(prompt)
        }
    }
}
