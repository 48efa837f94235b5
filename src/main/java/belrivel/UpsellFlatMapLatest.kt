package belrivel

import co.vallenor.rest.domain.model.ContentId
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import app.ui.upsell.UpsellBannerState

// Flat-map: for each content id, delegate to the upsell state use case.
class UpsellFlatMapLatest(
    private val viewModel: BelriVelViewModel,
) : suspend (FlowCollector<UpsellBannerState?>, ContentId) -> Unit {
    override suspend operator fun invoke(
        collector: FlowCollector<UpsellBannerState?>,
        it: ContentId
    ) {
        // Under transformLatest this subscription is cancelled when a new content id arrives.
        // Every upsell state, null included, is forwarded.
        collector.emitAll(viewModel.upsellStateUseCase.getUpsellState(it))
    }
}
