package co.vallenor.rest.domain.repository

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.LoginResult
import co.vallenor.rest.domain.model.Member
import co.vallenor.rest.domain.model.MemberLookupResult
import co.vallenor.rest.domain.model.MemberProfile
import app.tracking.PerformanceMetric
import app.util.kotlin.OperationResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import member.MemberStatus

interface MemberRepository {

    suspend fun fetchMemberProfile(
        parentPerformanceMetric: PerformanceMetric?,
    ): MemberProfile

    suspend fun fetchMemberStatus(parentPerformanceMetric: PerformanceMetric?): MemberStatus

    /**
     * Registers a new user account.
     *
     * @param email email address of the user
     * @param password password to use in registration
     * @return an [LoginResult] with the auth token
     */
    suspend fun register(firstName: String, email: String, password: String): LoginResult

    /**
     * Confirm email address registration.
     *
     * @param token the token with which the email was sent
     */
    suspend fun confirmEmail(token: String)

    /**
     * Updates the member data on the server.
     *
     * @param member the member data to "save" on the server
     * @return the updated member data
     */
    suspend fun updateMember(member: Member): Member

    /**
     * Returns nothing, unlike updateMember, which returns the updated member.
     */
    suspend fun saveMember(member: Member)

    /**
     * Log in as a member.
     *
     * @param email email address of the user
     * @param password password to use in login
     * @return an [LoginResult] with the auth token
     */
    suspend fun login(email: String, password: String): LoginResult

    suspend fun createMember(firstName: String, email: String): Member

    fun observeAuthToken(): Flow<String?>

    fun observeMemberId(): Flow<Long?>

    /**
     * Takes only the current value of observeMemberId; null means no member is logged in.
     */
    suspend fun getMemberId(): Long? = observeMemberId().first()

    fun observeMember(memberId: Long): Flow<Member?>

    fun observeCurrentMember(): Flow<Member?> {
        // distinctUntilChanged avoids re-subscribing when the same id repeats. flatMapLatest
        // cancels the previous member's flow on an id change, and a null id emits a single null.
        return observeMemberId().distinctUntilChanged().flatMapLatest { memberId ->
            memberId?.let { observeMember(it) } ?: flowOf(null)
        }
    }

    suspend fun saveAuthToken(memberId: Long, authToken: String)

    /**
     * Convenience overload that uses only member.id; the other member fields are ignored.
     */
    suspend fun saveAuthToken(member: Member, authToken: String) = saveAuthToken(
        memberId = member.id,
        authToken = authToken,
    )

    /**
     * Marks this member as currently logged in, or, in the case of null, as logged off
     */
    suspend fun setMemberId(memberId: Long?)

    /**
     * A null member logs off, the same as setMemberId(null).
     */
    suspend fun setMemberId(member: Member?) = setMemberId(member?.id)

    /**
     * Failure is reported through OperationResult rather than a thrown exception.
     */
    suspend fun resetPassword(token: String, password: String): OperationResult<Pair<Member, String>>

    suspend fun isEmailRegistered(email: String): Boolean

    suspend fun linkDevice(product: HBProduct, macAddress: String, email: String)

    suspend fun clearMemberData()

    /**
     * Looks up a member by email address.
     */
    suspend fun lookupMember(email: String): MemberLookupResult
}
