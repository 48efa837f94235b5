/*
 * Passes a first name and email to the repository's createMember. It returns true only when that
 * call yields a non-null value, and false for null or a logged non-fatal failure. Fatal failures
 * are rethrown.
 */
package co.vallenor.rest.usecase.member

import co.vallenor.rest.domain.repository.MemberRepository
import co.vallenor.util.extensions.checkedResult
import co.vallenor.util.extensions.isFatal
import logging.AppLogger

class UpdateMember(
    private val memberRepository: MemberRepository,
) {
    suspend operator fun invoke(firstName: String, email: String): Boolean {
        return runCatching {
            memberRepository.createMember(
                fullName = firstName,
                email = email
            )
        }
            .checkedResult()
            .onFailure { e -> if (e.isFatal()) throw e }
            .onFailure { e -> AppLogger.logError(e) { "Error updating member info" } }
            .map { it != null }
            .getOrDefault(false)
    }
}
