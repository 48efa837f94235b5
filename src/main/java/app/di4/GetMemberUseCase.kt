/*
 * Loads the member whose id is stored in preferences, either once through a suspend call or as a
 * stream from the account repository.
 */
package app.di4

import app.api.AccountRepository
import app.api.AppPreferences
import co.vallenor.rest.domain.model.Member
import kotlinx.coroutines.flow.Flow

class GetMemberUseCase(
    private val configRepository: AppPreferences,
    private val memberRepository: AccountRepository
) {

    suspend fun getMember(): Member? {
        val memberId = configRepository.userId
        // -1 marks that no member id is stored
        if (memberId == -1L)
            return null
        // A stored id with no matching member throws rather than returning null, so null here
        // means only that no id is stored.
        return memberRepository.getMemberById(memberId)
            ?: throw NoSuchElementException("Member with id $memberId not found")
    }

    fun observeMember(): Flow<Member?> {
        // Unlike getMember, the -1 value is passed to the repository unchanged.
        val id = configRepository.userId
        return memberRepository.observeMemberById(id)
    }
}
