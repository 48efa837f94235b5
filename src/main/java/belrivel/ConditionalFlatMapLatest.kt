package belrivel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

// When the boolean upstream is true, map the device state to the playing content, then to its upsell state and prompt; otherwise map the upsell-shown flag to a prompt.
class ConditionalFlatMapLatest(
    private val viewModel: BelriVelViewModel,
) {
    suspend operator fun invoke(
        collector: FlowCollector<Any?>,
        it: Boolean
    ) {
        // Consecutive equal playing content is dropped, so the upsell lookup restarts only when
        // the content changes. transformLatest then cancels the previous content's upsell stream.
        // When false, only the upsell-shown flag drives the prompt.
        collector.emitAll(
            if (
                it
            )
                viewModel.deviceState
                    .combinedState
                    .map(
                        PlayingStateLambda()
                    )
                    .distinctUntilChanged()
                    .transformLatest(
                        UpsellFlatMapLatest(
                            viewModel
                        )
                    )
                    .map(
                        UpsellPromptCoroutine(
                            viewModel
                        )
                    )
            else
                viewModel.upsellShown
                    .map(
                        ShowUpsellFlowCoroutine(
                            viewModel
                        )
                    )
        )
    }
}
