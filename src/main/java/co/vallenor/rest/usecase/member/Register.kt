/*
 * Registers a new member through the repository and returns the resulting LoginResult. Failures
 * that isFatal reports are rethrown, and other failures are logged and become an Unexpected login
 * error. When the result is LoggedIn and carries a member, the member is identified to both the
 * analytics manager and the customer engagement client. An account-creation event and signup
 * properties are then recorded.
 */
package co.vallenor.rest.usecase.member

import engagement.CustomerEngagementClient
import co.vallenor.rest.domain.logging.provider.HBAnalyticsProvider
import co.vallenor.rest.domain.model.LoginResult
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.LoginErrorType
import co.vallenor.rest.domain.repository.MemberRepository
import co.vallenor.util.extensions.checkedResult
import co.vallenor.util.extensions.isFatal
import logging.AppLogger
import analytics.AnalyticsManager
import java.text.DateFormat
import java.util.Date

class Register(
    private val memberRepository: MemberRepository,
    private val analyticsManager: AnalyticsManager,
    private val buildInfo: BuildInfo,
    private val customerEngagementClient: CustomerEngagementClient,
) {
    suspend operator fun invoke(
        firstName: String,
        email: String,
        password: String,
        optIntoEmail: Boolean,
    ): LoginResult {
        return runCatching {
            // firstName is passed as fullName, so the repository receives only the first name.
            memberRepository.register(
                fullName = firstName,
                email = email,
                password = password
            )
        }
            .checkedResult()
            .onFailure { e -> if (e.isFatal()) throw e }
            .onFailure { e ->
                AppLogger.logError(e) { "Failed to login" }
            }
            .getOrElse {
                // This covers any non-fatal failure, so the caller gets the same Unexpected error
                // type whatever went wrong, and the cause has already been logged.
                LoginResult.LoginError(
                    errorType = LoginErrorType.Unexpected
                )
            }
            .apply {
                // apply returns the same LoginResult, so the analytics side effects never change
                // what the caller receives.
                when (this) {
                    is LoginResult.LoggedIn -> {
                        // A LoggedIn result with a null member skips all identification and event
                        // logging.
                        member?.also {
                            // The marketing opt-in comes from the caller's argument, not from the
                            // returned member.
                            analyticsManager.identify(
                                buildInfo = buildInfo,
                                memberId = it.id,
                                fullName = it.firstName,
                                emailAddress = it.email,
                                products = null,
                                optedForMarketingEmails = optIntoEmail,
                            )
                            // Unlike the analytics identify call, this one also sends lastName.
                            customerEngagementClient.identify(
                                id = it.id,
                                firstName = it.firstName,
                                lastName = it.lastName,
                                email = it.email,
                                products = null,
                                optIntoEmail = optIntoEmail,
                            )
                            // No exclusions are passed, so excludeFrom is empty.
                            analyticsManager.logCreateAccount()
                            analyticsManager.setProperty("Signup Source", "rest")
                            // The current device date is formatted in the default locale's short
                            // style, so the stored text varies by locale.
                            analyticsManager.setProperty(
                                "Signup Date",
                                DateFormat.getDateInstance(DateFormat.SHORT).format(Date()),
                            )
                            // apply returns the non-null date, so the removal branch runs only
                            // when registrationDate is null, and it clears any stored value.
                            it.registrationDate?.apply {
                                analyticsManager.setUserProperty(
                                    HBAnalyticsProvider.UserProperty.REGISTRATION_DATE,
                                    this,
                                )
                            } ?: analyticsManager.removeUserProperty(HBAnalyticsProvider.UserProperty.REGISTRATION_DATE)
                        }
                    }
                    is LoginResult.LoginError -> Unit
                }
            }
    }

    // Logs the account creation on every analytics provider except the excluded ones.
    private fun AnalyticsManager.logCreateAccount(vararg excludeFrom: String) {
        runLogByProvider(excludeFrom) {
            logEvent("Create Account")
        }
    }
}
