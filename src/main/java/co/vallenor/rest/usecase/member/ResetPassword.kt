/*
 * Checks whether an email is registered and returns that as a Boolean. It returns false both for
 * an unregistered email and for a non-fatal lookup failure. Fatal failures are rethrown.
 */
package co.vallenor.rest.usecase.member

import co.vallenor.rest.domain.repository.MemberRepository
import co.vallenor.util.extensions.checkedResult
import co.vallenor.util.extensions.isFatal
import logging.AppLogger

class ResetPassword(
    private val memberRepository: MemberRepository,
) {

    suspend operator fun invoke(email: String): Boolean {
        return runCatching {
            memberRepository.isEmailRegistered(email)
        }
            .checkedResult()
            .onFailure { e -> if (e.isFatal()) throw e }
            .onFailure { e -> AppLogger.logError(e) { "Failed to reset password" } }
            .getOrDefault(false)
    }
}
