/*
 * Validates a bundle code and exposes progress and result as two flows. Both flows read one shared
 * flow that replays its latest state to new collectors, and distinctUntilChanged skips repeated
 * values.
 */
package com.lornerel.rest.feature.payWall.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lornerel.rest.domain.usecase.restore.ValidateBundleCodeUseCase
import com.lornerel.rest.util.launchSafe
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal class RedeemBundleViewModel(
    private val validateBundleCodeUseCase: ValidateBundleCodeUseCase,
) : ViewModel() {

    data class BundleValidateViewState(
        val isValidating: Boolean = false,
        val validationResult: ValidateBundleCodeUseCase.BundleResult? = null
    )

    private val _bundleCodeFlow = MutableSharedFlow<BundleValidateViewState>(replay = 1)
    val isValidating = _bundleCodeFlow
        .map { it.isValidating }
        .distinctUntilChanged()
    val validateResult = _bundleCodeFlow
        .map { it.validationResult }
        .distinctUntilChanged()

    fun validateBundleCode(code: String) {
        viewModelScope.launchSafe {
            // The loading state carries a null result, so validateResult reports null before the
            // new result arrives.
            _bundleCodeFlow.emit(BundleValidateViewState(true))
            _bundleCodeFlow.emit(
                BundleValidateViewState(
                    false, validationResult = validateBundleCodeUseCase.validate(code)
                )
            )
        }
    }

    /**
     * Clears the replayed state, so later collectors get nothing until the next validation.
     */
    fun reset() = _bundleCodeFlow.resetReplayCache()
}
