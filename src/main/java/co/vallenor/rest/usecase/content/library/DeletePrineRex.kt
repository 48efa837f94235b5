/*
 * Deletes one personalized content item through the repository and turns each of its three delete
 * results into an Outcome. A thrown error other than cancellation is logged with the content id
 * and becomes UnknownError, while cancellation is rethrown so coroutine cancellation still
 * propagates. Only a successful deletion emits a ContentStateUpdate, carrying the deleted item, to
 * the app state emitter.
 */
package co.vallenor.rest.usecase.content.library

import co.vallenor.rest.domain.device.state.AppStateEmitter
import co.vallenor.rest.domain.device.state.AppStateEvent
import co.vallenor.rest.domain.device.state.ContentStateUpdate
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.normalize
import logging.AppLogger
import repository.PersonalizedContentRepository

/**
 * Deletes personalized content by [ContentId].
 *
 * **NOTE**: content that is used in a routine is _not_ deleted.
 */
class DeletePrineRex(
    private val prineRexRepository: PersonalizedContentRepository,
    private val appStateEmitter: AppStateEmitter,
) {

    sealed interface Outcome {
        data class Success(val content: SoundContent2.ContentItem) : Outcome
        data object UsedInRoutine : Outcome
        data object UnknownError : Outcome
    }

    suspend fun execute(contentId: ContentId): Outcome {
        val outcome = runCatching {
            when (val result = prineRexRepository.delete(contentId)) {
                is PersonalizedContentRepository.DeleteResult.Deleted -> Outcome.Success(result.content)
                PersonalizedContentRepository.DeleteResult.UsedInRoutine -> Outcome.UsedInRoutine
                // A Failed result maps to the same UnknownError as a thrown exception, so callers
                // cannot tell the two apart.
                PersonalizedContentRepository.DeleteResult.Failed -> Outcome.UnknownError
            }
        }
            .normalize()
            .onFailure { if (it.isCancellation()) throw it }
            .getOrElse {
                AppLogger.e(it, true, mapOf("contentId" to contentId)) { failureMessage() }
                Outcome.UnknownError
            }

        // Success pushes the deleted item as a content update. UnknownError and
        // UsedInRoutine emit nothing because the content was kept.
        when (outcome) {
            is Outcome.Success -> appStateEmitter.emit(ContentStateUpdate(outcome.content))
            Outcome.UnknownError -> Unit
            Outcome.UsedInRoutine -> Unit
        }

        // Returned only after the emit step has run, so a caller seeing Success knows the update
        // was already pushed.
        return outcome
    }

    private fun failureMessage() = "Failed to delete personalized content"
}
