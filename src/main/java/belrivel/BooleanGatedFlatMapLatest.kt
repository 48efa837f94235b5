package belrivel

import co.vallenor.rest.domain.isAdultIot
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

// Flat-map: when the upstream boolean is false or the customer is not an adult-IoT user, emit null; otherwise map the device state to the output indicator state.
class BooleanGatedFlatMapLatest(
    private val viewModel: BelriVelViewModel,
) {
    suspend operator fun invoke(
        collector: FlowCollector<Any?>,
        it: Boolean
    ) {
        // Both conditions must hold to follow device state; otherwise a single null is emitted.
        // The customer is read only when the boolean emits, so a customer change shows up on the
        // next emission.
        collector.emitAll(
            if (
                viewModel.getCustomer().isAdultIot && it
            )
                viewModel.deviceState.combinedState
                    .map(
                        OutputIndicatorStateFunction(viewModel)
                    )
            else
                flowOf(
                    null
                )
        )
    }
}
