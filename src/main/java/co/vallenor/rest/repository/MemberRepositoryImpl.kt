/*
 * Implements the member repository over three sources: remote calls through MemberService, a
 * member table behind MemberDAO, and the member id and auth token kept in MemberInfoDataStore.
 * Register and login turn a successful response that carries both member data and a token into a
 * domain Member. They store it with saveMemberWithToken and then launch a database insert without
 * waiting for it. Password reset uses the same member-and-token check, but it awaits the insert
 * and leaves the data store alone. The remaining calls mostly wrap the service and map APIResult
 * cases to simple results, nulls or thrown errors. Id and token reads are flows taken from the
 * data store, so observers see the writes these methods make.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.api.APIResult
import co.vallenor.rest.data.api.executeAPICall
import co.vallenor.rest.data.api.executeAndTraceAPICall
import co.vallenor.rest.data.api.getDataOrNull
import co.vallenor.rest.data.api.getDataOrThrow
import co.vallenor.rest.data.api.model.AppVersionApi
import co.vallenor.rest.data.api.model.EmailTakenRequestBody
import co.vallenor.rest.data.api.model.Login
import co.vallenor.rest.data.api.model.Registration
import co.vallenor.rest.data.api.model.ResetPasswordRequestBody
import co.vallenor.rest.data.api.model.UpdateMemberRequestBody
import co.vallenor.rest.data.api.model.toMember
import co.vallenor.rest.data.api.model.toMemberProfile
import co.vallenor.rest.data.api.service.MemberService
import co.vallenor.rest.data.db.dao.MemberDAO
import co.vallenor.rest.data.prefs.MemberInfoDataStore
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.data.error.ValidationError
import co.vallenor.rest.domain.model.LoginResult
import co.vallenor.rest.domain.model.LoginErrorType
import co.vallenor.rest.domain.model.Member
import co.vallenor.rest.domain.model.MemberLookupResult
import co.vallenor.rest.domain.model.MemberProfile
import co.vallenor.rest.domain.repository.MemberRepository
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.rest.repository.analytics.performance.RepositoryPerformanceMetrics
import co.vallenor.util.extensions.isFatal
import co.vallenor.util.extensions.rethrowCancellation
import app.util.kotlin.OperationResult
import app.util.kotlin.map
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import logging.AppLogger
import app.common.DefaultCoroutineScope
import cognito.CognitoCredentials
import java.io.IOException
import java.util.TimeZone
import java.util.concurrent.CancellationException

/**
 * Holds no member state of its own; id and token reads go through the two flows below, and member
 * rows go through memberDAO.
 */
class MemberRepositoryImpl(
    private val memberDAO: MemberDAO,
    private val appScope: DefaultCoroutineScope,
    private val memberService: MemberService,
    private val performanceTracer: PerformanceTracer,
    private val memberInfoDataStore: MemberInfoDataStore
) : MemberRepository {

    // Stored ids at or below -1 mean that no member id is set
    private val memberIdFlow: Flow<Long?> = memberInfoDataStore.getMemberIdFlow().map {
        // For example, a stored -1 or -5 maps to null, while 0 or 42 pass through unchanged.
        if (it <= -1) {
            null
        } else {
            it
        }
    }

    /**
     * Passed through unmapped, unlike the id flow.
     */
    private val authTokenFlow: Flow<String?> = memberInfoDataStore.getAuthTokenFlow()

    override suspend fun clearMember() {
        // Clears id and token in a single store call; the member row in the database is left in
        // place.
        memberInfoDataStore.updateMemberIdAndAuthToken(memberId = null, authToken = null)
    }

    override suspend fun register(firstName: String, email: String, password: String): LoginResult {
        // Sends the email as the username and the device's default time zone id, with fixed
        // measurement unit and locale strings.
        val response = executeAPICall("MemberRepositoryImpl", "register") {
            memberService.register(
                Registration(
                    username = email,
                    password = password,
                    timezoneIdentifier = TimeZone.getDefault().id,
                    measurementUnit = "imperial",
                    firstName = firstName,
                    locale = "rest"
                )
            )
        }

        return when (response) {
            is APIResult.Success -> {
                val data = response.data
                val memberApi = data.data
                val token = data.token
                // All three must hold: the success flag, member data and a token. Any missing
                // piece gives Unexpected, never a partial login.
                if (data.isSuccessful && memberApi != null && token != null) {
                    val member = memberApi.toMember()
                    saveMemberWithToken(member, token)
                    // The insert is launched in the app scope and not awaited, so LoggedIn can be
                    // returned before the row exists; runCatching keeps an insert failure from
                    // reaching this method.
                    appScope.launch {
                        runCatching { saveMember(member) }.rethrowCancellation()
                    }
                    LoginResult.LoggedIn(member)
                } else {
                    return LoginResult.LoginError(LoginErrorType.Unexpected)
                }
            }

            else -> LoginResult.LoginError(LoginErrorType.Unexpected)
        }
    }

    override suspend fun confirmEmail(token: String) {
        // Replaces only the token; the stored member id stays as it was.
        memberInfoDataStore.updateAuthToken(token)
    }

    override suspend fun saveMember(member: Member): Member {
        // Save the member to the database
        return memberDAO.insert(member = member)
    }

    override suspend fun login(email: String, password: String): LoginResult {
        val response = executeAPICall("MemberRepositoryImpl", "login") {
            memberService.login(
                Login(username = email, password = password)
            )
        }

        return when (response) {
            is APIResult.Success -> {
                val data = response.data

                // This check runs before the success flag. A code containing 1001 gives
                // IncorrectPassword even when data and token are present, and a null code skips
                // it.
                if (data.code?.contains("1001") == true) {
                    return LoginResult.LoginError(
                        errorType = LoginErrorType.IncorrectPassword
                    )
                }

                val memberApi = data.data
                val token = data.token

                if (data.isSuccessful && memberApi != null && token != null) {
                    val member: Member = memberApi.toMember()
                    saveMemberWithToken(member, token)
                    // Same unawaited insert as in register, but failures are also logged with the
                    // member's email.
                    appScope.launch {
                        runCatching {
                            saveMember(member)
                        }.rethrowCancellation().onFailure {
                            // IO and cancellation failures are logged without their throwable
                            AppLogger.e(
                                it.takeIf { caught ->
                                    caught !is IOException && caught !is CancellationException
                                }
                            ) {
                                "Unable to insert member: ${member.email}"
                            }
                        }
                    }
                    LoginResult.LoggedIn(member = member)
                } else {
                    return LoginResult.LoginError(LoginErrorType.Unexpected)
                }
            }

            else -> LoginResult.LoginError(LoginErrorType.Unexpected)
        }
    }

    override suspend fun setMemberId(memberId: Long?) {
        // Changes the id alone; the token is untouched.
        memberInfoDataStore.updateMemberId(memberId)
    }

    override suspend fun addSecondaryMember(product: HBProduct, macAddress: String, email: String) {
        // The response is read with getDataOrNull and then dropped, so the method returns nothing
        // from it.
        executeAPICall("MemberRepositoryImpl", "addSecondaryMember") {
            memberService.addMemberToIoTDevice(
                hubIdOrThingType = product.id,
                name = macAddress,
                member = mapOf("email" to email)
            )
        }.getDataOrNull()
    }

    override suspend fun updateMember(firstName: String, email: String): Member? {
        val response =
            executeAPICall("MemberRepositoryImpl", "updateMember") {
                memberService.updateMember(UpdateMemberRequestBody(firstName, email))
            }
        // No success flag is checked here: any Success body becomes a Member, and every other case
        // returns null.
        if (response is APIResult.Success) {
            val member = response.data.toMember()
            // Unawaited insert, as in register.
            appScope.launch {
                runCatching { saveMember(member) }.rethrowCancellation()
            }
            return member
        }
        return null
    }

    /**
     * Here the insert is awaited, so the profile is returned only after saveMember finishes.
     */
    override suspend fun fetchMemberDataAndSave(parentPerformanceMetric: PerformanceMetric?): MemberProfile {
        // A null parent metric passes a null parent id to the tracer.
        val response = executeAndTraceAPICall(
            performanceTracer,
            "MemberRepositoryImpl",
            "fetchMemberDataAndSave",
            RepositoryPerformanceMetrics.APICall,
            parentPerformanceMetric?.id
        ) {
            memberService.fetchMemberData()
        }
        // If getDataOrThrow throws, nothing is saved.
        val memberProfile = response.getDataOrThrow().toMemberProfile()
        saveMember(memberProfile.member)
        return memberProfile
    }

    override suspend fun fetchCognitoToken(parentPerformanceMetric: PerformanceMetric?): CognitoCredentials {
        val response = executeAndTraceAPICall(
            performanceTracer,
            "MemberRepositoryImpl",
            "fetchCognitoToken",
            RepositoryPerformanceMetrics.APICall,
            parentPerformanceMetric?.id
        ) {
            memberService.fetchCognitoCredentials()
        }
        // The credentials body is returned as is; nothing is stored locally.
        return response.getDataOrThrow()
    }

    override fun observeAuthToken(): Flow<String?> = authTokenFlow

    override fun observeMember(memberId: Long): Flow<Member> {
        // Reads from the DAO only, without touching the data store or the network.
        return memberDAO.getMemberWithUpdates(memberId)
    }

    override fun observeMemberId(): Flow<Long?> = memberIdFlow

    override suspend fun saveAuthToken(memberId: Long, authToken: String) {
        // Writes id and token together, the same pair that clearMember resets.
        memberInfoDataStore.updateMemberIdAndAuthToken(memberId, authToken)
    }

    override suspend fun updatePasswordFromPasswordReset(
        token: String,
        password: String
    ): OperationResult<Pair<Member, String>> {
        // runCatching turns exceptions from the call or the insert into a failed Result. A
        // non-success response or an incomplete body gives a successful Result holding null.
        val result = runCatching {
            val response = executeAPICall("MemberRepositoryImpl", "resetPassword") {
                memberService.sendNewPassword(
                    mapOf("token" to token, "password" to password)
                )
            }
            if (response is APIResult.Success) {
                val data = response.data
                val registeredMember = data.data
                val authToken = data.token

                if (data.isSuccessful && registeredMember != null && authToken != null) {
                    val member = registeredMember.toMember()
                    // The insert is awaited, and the pair holds the Member returned by saveMember
                    // plus the token. Neither value is written to the data store on this path.
                    saveMember(member) to authToken
                } else {
                    null
                }
            } else {
                null
            }
        }.rethrowCancellation()
        // Throwables that isFatal flags are rethrown instead of becoming a failure result.
        result.exceptionOrNull()?.let { if (it.isFatal()) throw it }
        val exception = result.exceptionOrNull()
        val operationResult = if (exception == null) {
            OperationResult.success(result.getOrNull())
        } else {
            // Any other exception becomes a failure carrying its message and the throwable.
            OperationResult.failure(exception.message, exception, null)
        }
        // A null from the success branch becomes an error here. For example, a Success body with a
        // null token yields null above, and error then throws IllegalStateException from the
        // mapping lambda.
        return operationResult.map { pair ->
            pair ?: error("Request returned failure for reset")
        }
    }

    override suspend fun requestPasswordReset(email: String): Boolean {
        // Only the response case is used; no body field is read.
        val response = executeAPICall("MemberRepositoryImpl", "requestPasswordReset") {
            memberService.resetPassword(ResetPasswordRequestBody(email))
        }

        // Empty counts as success because the request needs no response body; every case is listed
        // without else, so a new APIResult case must be classified here.
        return when (response) {
            is APIResult.Success, is APIResult.Empty -> true
            is APIResult.Error,
            is APIResult.Cancelled,
            is APIResult.NetworkError,
            is APIResult.Unknown,
            is APIResult.Loading -> false
        }
    }

    override suspend fun isEmailTaken(email: String): MemberLookupResult {
        val response = executeAPICall("MemberRepositoryImpl", "isEmailTaken") {
            memberService.isEmailTaken(
                EmailTakenRequestBody(email)
            )
        }

        // Every non-Success case, network errors included, gives Unknown rather than guessing
        // taken or free.
        return when (response) {
            is APIResult.Success -> {
                // Taken carries the body's taken value as given.
                MemberLookupResult.Taken(response.data.taken)
            }

            else -> {
                MemberLookupResult.Unknown
            }
        }
    }

    @Throws(ValidationError::class, IOException::class)
    suspend fun fetchAppVersionCheck(
        product: String,
        os: String,
        appVersion: String
    ): AppVersionApi {
        val response = executeAPICall("MemberRepositoryImpl", "fetchAppVersionCheck") {
            memberService.fetchAppVersionCheck(
                product,
                os,
                appVersion
            )
        }
        // The version body is returned directly, without caching or storing.
        return response.getDataOrThrow()
    }

}
