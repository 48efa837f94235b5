/*
 * Looks up whether an email is taken and returns the repository's result; any failure other than
 * cancellation is logged and reported as MemberLookupResult.Unknown rather than thrown.
 */
package co.vallenor.rest.usecase.member

import co.vallenor.rest.domain.model.MemberLookupResult
import co.vallenor.rest.domain.repository.MemberRepository
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import logging.AppLogger

class GetEmailTakenStatus(private val memberRepository: MemberRepository) {
    suspend fun checkEmailTaken(email: String): MemberLookupResult {
        return runCatching {
            memberRepository.lookupMember(email)
        }.normalizeFailure().onFailure { error ->
            if (error.isCancellation()) {
                // Cancellation is rethrown so a cancelled coroutine stops instead of being
                // reported as Unknown.
                throw error
            }
            AppLogger.error(error) { "Failed to check if email is taken" }
            // This return leaves checkEmailTaken itself, so getOrThrow runs only on success.
            return MemberLookupResult.Unknown
        }.getOrThrow()
    }
}
