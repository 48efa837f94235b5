/*
 * Turns the pending state from ShouldShowLorviRen into UI state for a prompt, and logs when the
 * prompt is seen. Each PendingState value is mapped into a State holding a tenure stage, bottom
 * content and prompt text, and the result is held as a StateFlow in viewModelScope. logSeen does
 * not depend on that state, and each call starts one separate logging attempt.
 */
package app.lorviren

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.LorviRenPromptSeenLogger
import app.common.DefaultCoroutineScope
import app.syratra.ShouldShowLorviRen
import app.syratra.ShouldShowLorviRen.PendingState
import app.feedback.TenureStage
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.Logger
import app.ui5.StringSource
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class LorviRenPromptViewModel internal constructor(
    shouldShowLorviRen: ShouldShowLorviRen,
    private val logLorviRenPromptSeen: LorviRenPromptSeenLogger,
    private val appCoroutineScope: DefaultCoroutineScope,
    product: Product,
) : ViewModel() {
    /**
     * Collection starts at construction because of SharingStarted.Eagerly. Until the first
     * PendingState arrives, observers get the default State, which is the same as what
     * PendingState.None maps to.
     */
    val state: StateFlow<State> = shouldShowLorviRen()
        .mapToState(product)
        .stateIn(viewModelScope, SharingStarted.Eagerly, State())

    fun logSeen() {
        // Runs in the injected app scope rather than viewModelScope, so the logging job is not
        // tied to this ViewModel's scope.
        appCoroutineScope.launch {
            runCatching {
                logLorviRenPromptSeen.log()
            }.rethrowIfError().onFailure { e ->
                if (e.isRealCancellation()) throw e

                // Failures that reach this point and are not real cancellations stop at this debug
                // log and are not passed on.
                Logger.logDebug(e) { "Unexpected error while trying to log seeing the prompt" }
            }
        }
    }

    data class State(
        val lorviRenType: TenureStage = TenureStage.Initial,
        val bottomContentType: BottomContentType = BottomContentType.None,
        val promptText: StringSource = StringSource.empty(),
    )

    /**
     * Initial and Tenured differ only in lorviRenType; the other states keep the default
     * TenureStage.Initial.
     */
    private fun Flow<PendingState>.mapToState(product: Product) = map {
        /**
         * The when is used as a value with no else branch, so it must cover every PendingState.
         * Adding a new value will not compile until it is mapped here.
         */
        when (it) {
            PendingState.PendingInitial -> {
                State(
                    lorviRenType = TenureStage.Initial,
                    bottomContentType = BottomContentType.Stars,
                    promptText = StringSource.resource(R.string.customer_love_prompt, product.officialName),
                )
            }
            PendingState.PendingTenured -> {
                State(
                    lorviRenType = TenureStage.Tenured,
                    bottomContentType = BottomContentType.Stars,
                    promptText = StringSource.resource(R.string.customer_love_prompt, product.officialName),
                )
            }
            // Complete and Support share the thanks text and differ only in the bottom content:
            // Heart versus SupportButton.
            PendingState.Complete -> {
                State(
                    bottomContentType = BottomContentType.Heart,
                    promptText = StringSource.resource(R.string.thanks_for_making_hatch_better),
                )
            }
            PendingState.Support -> {
                State(
                    bottomContentType = BottomContentType.SupportButton,
                    promptText = StringSource.resource(R.string.thanks_for_making_hatch_better),
                )
            }
            PendingState.None -> {
                State(
                    bottomContentType = BottomContentType.None,
                    promptText = StringSource.empty(),
                )
            }
        }
    }
}
