package app.api

import app.device3.Credentials
import app.util.kotlin.OperationResult
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.LoginResult
import co.vallenor.rest.domain.model.Member
import co.vallenor.rest.domain.model.MemberWithProducts
import co.vallenor.rest.domain.model.Status
import kotlin.Pair
import kotlinx.coroutines.flow.Flow

/** Repository for fetching and storing account information. */
interface AccountRepository {
    /**
     * Result is wrapped in OperationResult; on success the pair holds the member and a string.
     */
    suspend fun resetPassword(token: String, password: String): OperationResult<Pair<Member, String>>

    suspend fun addSecondaryMember(product: Product, macAddress: String, email: String)

    /**
     * Returns LoginResult directly, like login, rather than an OperationResult.
     */
    suspend fun register(firstName: String, email: String, password: String): LoginResult

    suspend fun isEmailTaken(email: String): Status

    suspend fun updateMember(member: Member): Member

    suspend fun requestPasswordReset(email: String): Boolean

    suspend fun fetchMemberDataAndSave(): MemberWithProducts

    /**
     * Nullable, unlike fetchMemberDataAndSave and updateMember.
     */
    suspend fun getMemberById(memberId: Long): Member?

    fun observeMemberById(memberId: Long): Flow<Member?>

    /**
     * Nullable, so callers must handle no credentials.
     */
    suspend fun fetchCognitoToken(): Credentials?

    suspend fun updateProfile(firstName: String, email: String?): Member?

    suspend fun login(email: String, password: String): LoginResult
}
