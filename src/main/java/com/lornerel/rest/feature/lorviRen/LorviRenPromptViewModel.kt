/*
 * Turns the prompt type from ShouldShowLorviRen into UI state. Each emitted type becomes a State
 * holding a LorviRenType, a BottomContentType and the prompt text, and that State is exposed as a
 * StateFlow. Collection starts as soon as the view model is built, and the flow holds default
 * values until the first type arrives. logSeen is separate from the state flow: it records that
 * the prompt was shown, and failures are either rethrown or logged.
 */
package com.lornerel.rest.feature.lorviRen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.usecase.lorviRen.ShouldShowLorviRen
import co.vallenor.rest.usecase.lorviRen.ShouldShowLorviRen.LorviRenPromptType
import co.vallenor.rest.usecase.logging.LogLorviRenPromptSeen
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.shouldRethrow
import com.lornerel.rest.R
import com.lornerel.rest.feature.feedback.LorviRenType
import app.common.DefaultCoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import logging.Logger

internal class LorviRenPromptViewModel(
    shouldShowLorviRen: ShouldShowLorviRen,
    private val logLorviRenPromptSeen: LogLorviRenPromptSeen,
    private val appCoroutineScope: DefaultCoroutineScope,
    product: HBProduct,
) : ViewModel() {

    /**
     * Because stateIn uses Eagerly in viewModelScope, upstream collection starts at construction
     * and runs until the view model is cleared. The initial State() holds the same values as the
     * None mapping, so nothing changes visibly until a real type arrives.
     */
    val state: StateFlow<State> = shouldShowLorviRen
        .observePromptType()
        .map { type ->
            when (type) {
                LorviRenPromptType.None ->
                    State(
                        lorviRenType = LorviRenType.Initial,
                        bottomContentType = BottomContentType.None,
                        promptText = StringSource.empty(),
                    )

                // Complete and Support show the same thank-you text and differ only in the bottom
                // content, Heart versus SupportButton.
                LorviRenPromptType.Complete ->
                    State(
                        lorviRenType = LorviRenType.Initial,
                        bottomContentType = BottomContentType.Heart,
                        promptText = StringSource.fromResource(R.string.thanks_for_making_hatch_better),
                    )

                LorviRenPromptType.Support ->
                    State(
                        lorviRenType = LorviRenType.Initial,
                        bottomContentType = BottomContentType.SupportButton,
                        promptText = StringSource.fromResource(R.string.thanks_for_making_hatch_better),
                    )

                // The product's officialName is passed as the format argument of the resource
                // string, so the text is built with the name of the product injected here.
                LorviRenPromptType.PendingInitial ->
                    State(
                        lorviRenType = LorviRenType.Initial,
                        bottomContentType = BottomContentType.Stars,
                        promptText = StringSource.fromResource(
                            R.string.customer_love_prompt,
                            product.officialName,
                        ),
                    )

                // Only PendingTenured yields LorviRenType.Tenured; every other type maps to
                // Initial.
                LorviRenPromptType.PendingTenured ->
                    State(
                        lorviRenType = LorviRenType.Tenured,
                        bottomContentType = BottomContentType.Stars,
                        promptText = StringSource.fromResource(
                            R.string.customer_love_prompt,
                            product.officialName,
                        ),
                    )
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = State(),
        )

    /**
     * The launch uses the injected appCoroutineScope, not viewModelScope, so clearing this view
     * model does not cancel the logging call.
     */
    fun logSeen() {
        appCoroutineScope.launch {
            runCatching { logLorviRenPromptSeen.log() }
                .normalizeFailure()
                // Failures that must not be swallowed are propagated instead of logged
                .onFailure { if (it.shouldRethrow()) throw it }
                .onFailure {
                    // This step is reached only by failures that passed the shouldRethrow check
                    // above, so anything rethrown there is never logged here.
                    Logger.error(it) { "Unexpected error while trying to log seeing the prompt" }
                }
        }
    }

    /**
     * Every default matches the None mapping, and State() is the flow's initial value.
     */
    data class State(
        val lorviRenType: LorviRenType = LorviRenType.Initial,
        val bottomContentType: BottomContentType = BottomContentType.None,
        val promptText: StringSource = StringSource.empty(),
    )
}
