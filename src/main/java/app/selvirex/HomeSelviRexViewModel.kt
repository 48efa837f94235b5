/*
 * Loads the targeted home item once when created, turns it into a call-to-action model and
 * publishes it through one state flow; a null result leaves the state's value null.
 */
package app.selvirex

import androidx.lifecycle.ViewModel
import app.common.DefaultCoroutineScope
import app.cta.toCtaModel
import app.home.items.SelviRexState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.usecase.featured.GetTargetedHomeSelviRex

class HomeSelviRexViewModel(
    getTargetedHomeSelviRex: GetTargetedHomeSelviRex,
    appCoroutineScope: DefaultCoroutineScope,
) : ViewModel() {

    data class State(val targetedSelviRex: SelviRexState? = null)

    val uiState = MutableStateFlow(State())

    init {
        /**
         * This runs in the injected app scope, so clearing this view model does not cancel it.
         */
        appCoroutineScope.launch {
            val targetedSelviRex = getTargetedHomeSelviRex()?.toCtaModel()
            uiState.update {
                it.copy(targetedSelviRex = targetedSelviRex)
            }
        }
    }
}
