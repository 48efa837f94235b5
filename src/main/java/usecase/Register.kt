/*
 * Registers an account through the member repository and returns a LoginResult. Any failure that
 * gets past the rethrow and cancellation checks is logged and becomes a LoginError of type
 * Unexpected. A LoggedIn result that carries a member drives the follow-up work in a fixed order:
 * analytics identification, the sign-up event and properties, storing the member id, then a
 * subscription refresh. The repository's result is returned unchanged either way.
 */
package usecase

import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.SubscriptionRepository
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.LoginErrorType
import co.vallenor.rest.domain.model.LoginResult
import java.text.DateFormat
import java.util.Date
import app.logging.Logger
import app.api.AccountRepository
import app.api.AppPreferences
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError

class Register(
    private val memberRepository: AccountRepository,
    private val analyticsManager: AnalyticsTracker,
    private val configRepository: AppPreferences,
    private val inAppPaymentsManager: SubscriptionRepository,
    private val buildInfo: BuildInfo,
) {
    suspend fun register(firstName: String, email: String, password: String): LoginResult {
        return runCatching { memberRepository.register(firstName, email, password) }
            .rethrowIfError()
            // Real cancellations are propagated instead of being handled as failures
            .onFailure { error: Throwable -> if (error.isRealCancellation()) throw error }
            .onFailure { error: Throwable ->
                Logger.logDebug(
                    throwable = error,
                    message = { "Failed to login" },
                )
                // This return leaves register itself, not just the lambda, so getOrThrow and the
                // follow-up block only ever see a successful result.
                return LoginResult.LoginError(LoginErrorType.Unexpected)
            }
            .getOrThrow()
            .also { result: LoginResult ->
                when (result) {
                  is LoginResult.LoggedIn -> {
                    // A LoggedIn result with no member skips all tracking, storage and refresh,
                    // but is still returned to the caller.
                    val member = result.member ?: return@also
                    analyticsManager.identify(
                      buildInfo,
                      id = member.id,
                      name = member.firstName,
                      email = member.email,
                      products = null,
                    )
                    analyticsManager.logCreateAccount()
                    analyticsManager.setUserProperty("Signup Source", "rest")
                    // The short date format uses the device's default locale, so the stored text
                    // differs between locales.
                    val signupDate: String =
                      DateFormat.getDateInstance(DateFormat.SHORT).format(Date())
                    analyticsManager.setUserProperty("Signup Date", signupDate)
                    // Here apply is Kotlin's scope function, not a preferences apply; the edit is
                    // finished by commit before the subscription refresh starts.
                    configRepository.editor.apply { setMemberId(member.id) }.commit()
                    inAppPaymentsManager.refresh()
                  }

                  is LoginResult.LoginError -> {
                  }
                }
            }
    }

    /**
     * Calling it with no arguments, as register does, passes an empty exclusion array to
     * runLogByProvider.
     */
    private fun AnalyticsTracker.logCreateAccount(vararg excludeFrom: String) {
        runLogByProvider(*excludeFrom) { logEvent("Create Account") }
    }
}
