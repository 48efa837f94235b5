/*
 * Reads the current member from MemberRepository, either as a live flow or as a single value. It
 * also fetches the member profile, turning non-fatal errors into a logged null.
 */
package co.vallenor.rest.usecase

import co.vallenor.rest.domain.model.Member
import co.vallenor.rest.domain.model.MemberProfile
import co.vallenor.rest.domain.repository.MemberRepository
import app.tracking.PerformanceMetric
import co.vallenor.util.extensions.asResult
import co.vallenor.util.extensions.isFatal
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import logging.AppLogger

class GetMemberUseCase(private val memberRepository: MemberRepository) {

    /**
     * Suspends until the flow's first member arrives; Flow.first throws NoSuchElementException if
     * the flow completes without emitting.
     */
    suspend fun getMember(): Member {
        return observeMember().first()
    }

    suspend fun getMemberWithProducts(parentPerformanceMetric: PerformanceMetric? = null): MemberProfile? {
        // Fatal causes are rethrown before the logging step; any other failure is logged and
        // yields null.
        return runCatching { memberRepository.fetchMemberProfile(parentPerformanceMetric) }
            .asResult()
            .onFailure { cause ->
                if (cause.isFatal) throw cause
            }
            .onFailure { cause -> AppLogger.logError(cause) { "Failed to fetch member data" } }
            .getOrNull()
    }

    fun observeMember(): Flow<Member> {
        return memberRepository.observeCurrentMember()
    }

}
