/*
 * Looks up the member whose ID is stored in preferences, either once or as a stream of updates.
 */
package com.lornerel.rest.domain.usecase

import com.lornerel.lib.domain.entity.Member
import com.lornerel.lib.domain.repository.MemberRepository
import com.lornerel.rest.storage.RHBPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.awaitSingle

class GetMemberUseCase(
    private val rhbPreferences: RHBPreferences,
    private val memberRepository: MemberRepository,
) {
    suspend fun getMember(): Member? {
        val memberId = rhbPreferences.memberId
        // -1 marks "no member", so null is returned without querying the repository; otherwise the
        // repository's Rx single is awaited.
        return if (memberId != -1L) {
            return memberRepository.getMember(memberId).awaitSingle()
        } else {
            null
        }
    }

    /**
     * There is no -1 check here, and the ID is read once per call, so a later change to the stored
     * ID is not followed.
     */
    fun getMemberWithUpdates(): Flow<Member> {
        val memberId = rhbPreferences.memberId
        return memberRepository.getMemberWithUpdates(memberId)
    }
}
