/*
 * Handles member accounts by calling the remote member service through executeAPICall, then
 * turning each ApiResult variant into a domain result. Login and registration need a success flag,
 * a payload and a token. When all three are present, the member id and auth token are committed to
 * shared settings. The member is then written to the local store on appScope, so the caller gets
 * its LoginResult without waiting for the database. Every local write goes through updateMember.
 * Reads come straight from memberDao, either as a Flow or as a single suspend lookup.
 */
package app.repository2

import app.api.AccountRepository
import app.dao.MemberDao
import app.device3.Credentials
import app.di.SharedPrefsSettings
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.util.kotlin.OperationResult
import app.util.kotlin.map
import api.mapping.toMember
import api.mapping.toMemberWithProducts
import co.vallenor.rest.data.api.model.EmailTakenRequestBody
import co.vallenor.rest.data.api.model.Login
import co.vallenor.rest.data.api.model.Registration
import co.vallenor.rest.data.api.model.ResetPasswordRequestBody
import co.vallenor.rest.data.api.model.UpdateMemberRequestBody
import co.vallenor.rest.data.api.service.MemberService
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.LoginErrorType
import co.vallenor.rest.domain.model.LoginResult
import co.vallenor.rest.domain.model.Member
import co.vallenor.rest.domain.model.MemberWithProducts
import co.vallenor.rest.domain.model.Status
import hatch.api.client.ApiResult
import hatch.api.client.executeAPICall
import hatch.api.client.unwrapOrThrow
import hatch.api.client.unwrapOrThrowNullable
import kotlinx.coroutines.rx2.awaitSingleOrNull
import java.io.IOException
import java.util.TimeZone
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * appScope runs the background local writes, so they continue after the calling coroutine returns.
 */
class MemberRepositoryImpl(
    private val memberDao: MemberDao,
    private val memberService: MemberService,
    private val appScope: CoroutineScope
) : AccountRepository {

    override suspend fun login(
        email: String,
        password: String
    ): LoginResult {
        // Only ApiResult.Success is inspected below; every other variant becomes an Unexpected
        // error.
        val login = executeAPICall(TAG, "login") {
            memberService.login(
                Login(
                    email,
                    password
                )
            )
        }

        return when (login) {

            is ApiResult.Success -> {
                // Error code 1001 marks a wrong password
                if (login.data.errorCode?.contains("1001") == true) {
                    // This check comes before isSuccess, so a response carrying this code gives
                    // IncorrectPassword whatever its payload. Because contains is used, a code
                    // such as "E1001" also matches.
                    LoginResult.LoginError(LoginErrorType.IncorrectPassword)
                } else {
                    val prefsEditor = SharedPrefsSettings.newEditorSettings()

                    val payload = login.data.payload
                    val token = login.data.token
                    // All three must hold. For example, isSuccess true with a null token gives
                    // Unexpected, and nothing is written to settings.
                    if (login.data.isSuccess && payload != null && token != null) {
                        prefsEditor.setMemberId(payload.id)
                        prefsEditor.setAuthToken(token)
                        prefsEditor.commit()

                        val member = payload.toMember()
                        // The insert is not awaited, so a database failure never changes the
                        // returned LoginResult.
                        appScope.launch {

                            val insertResult = runCatching {
                                updateMember(member)
                            }.rethrowIfError()

                            // takeUnless passes a null throwable for IOException and
                            // CancellationException, so those are logged by message only.
                            insertResult.exceptionOrNull()?.let {
                                LoggerHolder.logError(
                                    throwable = it.takeUnless { it is IOException || it is CancellationException },
                                    message = { "Unable to insert member: ${member.email}" }
                                )
                            }
                        }
                        LoginResult.LoggedIn(member)
                    } else {
                        LoginResult.LoginError(LoginErrorType.Unexpected)
                    }
                }
            }

            else -> {
                // SuccessEmptyResult lands here too, because a login without a body cannot yield a
                // member.
                LoginResult.LoginError(LoginErrorType.Unexpected)
            }
        }
    }

    override suspend fun updateProfile(firstName: String, email: String?): Member? {
        val result = executeAPICall(TAG, "updateMember") {
            memberService.updateMember(
                UpdateMemberRequestBody(
                    firstName,
                    email
                )
            )
        }

        return when (result) {
            is ApiResult.Success -> {
                // The member comes from the server response right away. Observers of
                // observeMemberById see the change only after the background insert finishes.
                result.data.toMember().also { member ->
                    appScope.launch {
                        runCatching {
                            updateMember(member)
                        }.rethrowIfError()
                    }
                }
            }

            else -> {
                // On any failure the local store is left untouched.
                null
            }
        }
    }

    override fun observeMemberById(memberId: Long): Flow<Member?> = memberDao.getMemberWithUpdates(memberId)

    /**
     * Returns null when the Rx source completes without a value.
     */
    override suspend fun getMemberById(memberId: Long): Member? = memberDao.getMemberRx(memberId).awaitSingleOrNull()

    /**
     * The result is unwrapped here, so a failed call reaches the caller through unwrapOrThrow
     * instead of becoming a result value.
     */
    override suspend fun fetchCognitoToken(): Credentials =
        executeAPICall(TAG, "fetchCognitoToken") {
            memberService.fetchCognitoCredentials()
        }.unwrapOrThrow()


    /**
     * Unlike login, the insert here is awaited. The member is stored before this returns, and a
     * DAO failure propagates to the caller.
     */
    override suspend fun fetchMemberDataAndSave(): MemberWithProducts = executeAPICall(TAG, "fetchMemberDataAndSave") {
        memberService.fetchMemberData()
    }.unwrapOrThrow().toMemberWithProducts().also {
        updateMember(it.member)
    }

    override suspend fun requestPasswordReset(email: String): Boolean {

        // There is no else branch, so adding an ApiResult variant forces a decision here. Both
        // success variants count, so an empty body still means the reset was requested.
        return when (executeAPICall(TAG, "requestPasswordReset") {
            memberService.resetPassword(ResetPasswordRequestBody(email))
        }) {

            is ApiResult.ApiError -> false
            is ApiResult.ApiValidationError -> false
            is ApiResult.NetworkError -> false
            is ApiResult.Success -> true
            is ApiResult.SuccessEmptyResult -> true
            is ApiResult.UnauthorizedError -> false
            is ApiResult.UnknownError -> false
        }
    }

    override suspend fun isEmailTaken(email: String): Status {

        val isEmailTaken = executeAPICall(TAG, "isEmailTaken") {
            memberService.isEmailTaken(EmailTakenRequestBody(email))
        }

        // A failed call gives Status.Initial, while a successful reply gives EmailTaken even when
        // emailTaken is false. This lets callers tell "free" apart from "unknown".
        return when (isEmailTaken) {
            is ApiResult.Success -> {
                Status.EmailTaken(
                    emailTaken = isEmailTaken.data.emailTaken
                )
            }

            else -> {
                Status.Initial
            }
        }
    }

    override suspend fun register(firstName: String, email: String, password: String): LoginResult {
        val register = executeAPICall(TAG, "register") {
            // The timezone is the device default ID. The unit of measure and signup source are
            // fixed strings.
            memberService.register(
                Registration(
                    email = email,
                    password = password,
                    timezone = TimeZone.getDefault().id,
                    defaultUnitOfMeasure = "imperial",
                    firstName = firstName,
                    signupSource = "rest",
                )
            )
        }

        return when (register) {
            is ApiResult.Success -> {
                val prefsEditor = SharedPrefsSettings.newEditorSettings()

                val payload = register.data.payload
                val token = register.data.token
                // Same handling as login, except there is no wrong-password code check.
                if (register.data.isSuccess && payload != null && token != null) {
                    prefsEditor.setMemberId(payload.id)
                    prefsEditor.setAuthToken(token)
                    prefsEditor.commit()

                    val member = payload.toMember()
                    appScope.launch {

                        runCatching {
                            updateMember(member)
                        }.rethrowIfError()
                    }
                    LoginResult.LoggedIn(member)
                } else {
                    LoginResult.LoginError(LoginErrorType.Unexpected)
                }
            }

            else -> {
                LoginResult.LoginError(LoginErrorType.Unexpected)
            }
        }
    }

    override suspend fun addSecondaryMember(
        product: Product,
        macAddress: String,
        email: String
    ) {


        // The response value is discarded; the only outcome is whatever unwrapOrThrowNullable
        // raises.
        executeAPICall(TAG, "addSecondaryMember") {
            memberService.addMemberToIoTDevice(
                product.id,
                macAddress,
                mapOf("email" to email)
            )
        }.unwrapOrThrowNullable()

    }

    /**
     * Returns whatever the DAO insert returns, which may differ from the argument.
     */
    override suspend fun updateMember(member: Member): Member {
        return memberDao.insert(member)
    }

    override suspend fun resetPassword(token: String, password: String): OperationResult<Pair<Member, String>> {

       // runCatching catches failures from both the API call and the awaited updateMember below.
       return runCatching {
           executeAPICall(TAG, "resetPassword") {
               memberService.sendNewPassword(mapOf("token" to token, "password" to password))
           }.let { result ->

               if (result is ApiResult.Success) {
                   val payload = result.data.payload
                   val newToken = result.data.token
                   if (result.data.isSuccess && payload != null && newToken != null) {
                       // The member is stored before the pair of stored member and new token is
                       // produced.
                       updateMember(payload.toMember()) to newToken
                   } else {
                       // An incomplete payload or token yields a successful null, not an
                       // exception.
                       null
                   }
               } else {
                   null
               }
           }
       }.run {
           rethrowIfError()
       }.run {
           exceptionOrNull()?.let {
               // Real cancellations are rethrown, so cancelling the coroutine is never reported as
               // an OperationResult failure.
               if (it.isRealCancellation()) throw it
           }

           if (exceptionOrNull() == null) {
               // getOrNull can be null here, for a non-Success result or an incomplete payload.
               OperationResult.success(getOrNull())
           } else {
               // The message comes from the exception and may be null.
               OperationResult.failure(exceptionOrNull()!!.message, exceptionOrNull(), null)
           }
       }.map { it ?: error("Request returned failure for reset") }
    }

    private companion object {
        /**
         * This tag is passed to every executeAPICall in this class.
         */
        private const val TAG = "MemberRepositoryImpl"
    }
}
