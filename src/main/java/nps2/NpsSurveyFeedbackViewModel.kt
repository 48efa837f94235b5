/*
 * Tracks the survey feedback form's submission state. Choosing a product raises its prompt count.
 * A submit click looks up the member's email, posts the rating and comment, and publishes
 * SUBMITTED or ERROR on the exposed state flow. Submits and resets take turns on one mutex, so
 * their state changes land in the order they acquire it.
 */
package nps2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.launchCoroutine
import app.di4.GetMemberUseCase
import app.flow.timeout.rethrowIfError
import app.util.kotlin.OperationResult
import co.vallenor.rest.domain.Product
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.Logger
import nps.SubmissionState
import promotion.PromotionSubmitter
import promotion.ReviewPromptTracker

class NpsSurveyFeedbackViewModel(
    private val createFeedback: PromotionSubmitter,
    private val getMemberUseCase: GetMemberUseCase,

    private val npsSurveyManagement: ReviewPromptTracker
) : ViewModel() {
    /**
     * Submits and resets share this lock, so a reset never lands mid-submit and repeated clicks
     * run one after another; a click after a successful submit posts nothing.
     */
    private val submitMutex = Mutex()
    /**
     * Starts at SUBMISSION, the idle form state that clearState also restores.
     */
    private val mutableState = MutableStateFlow(SubmissionState.SUBMISSION)
    /**
     * Exposed as a read-only Flow so that only this class can change the state.
     */
    val state: Flow<SubmissionState> get() = mutableState

    fun clearState() {
        viewModelScope.launchCoroutine {
            submitMutex.withLock { mutableState.value = SubmissionState.SUBMISSION }
        }
    }

    fun onProductSelected(product: Product) {
        npsSurveyManagement.incrementPromptCount(product)
    }

    fun onSubmitClicked(product: Product, rating: Int, comment: String) {
        viewModelScope.launchCoroutine {
            submitMutex.withLock {
                // SUBMITTED stays sticky until clearState sets SUBMISSION again, so a later click
                // leaves the state as it is.
                if (mutableState.value == SubmissionState.SUBMITTED) return@withLock
                mutableState.value = SubmissionState.SUBMITTING
                // A null member or email throws here. Failures that rethrowIfError lets through
                // end in recover as ERROR.
                runCatching {
                    val email = getMemberUseCase.getMember()?.email
                        ?: error("Email required")

                    createFeedback.submitPromotion(product, rating, email, comment)
                }.rethrowIfError().map {
                    when (it) {
                        is OperationResult.Success -> {
                            // The prompt is dismissed only after a successful post, so a failed
                            // post leaves the product eligible.
                            npsSurveyManagement.markPromptDismissed(product)
                            SubmissionState.SUBMITTED
                        }
                        is OperationResult.Error -> {
                            Logger.logError(it.error) { "Error posting feedback for $product" }
                            SubmissionState.ERROR
                        }
                    }
                }.recover {
                    Logger.logError(it) { "Error posting feedback for $product" }
                    SubmissionState.ERROR
                }.onSuccess { mutableState.value = it }
            }
        }
    }
}
