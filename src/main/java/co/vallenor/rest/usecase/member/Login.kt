/*
 * Logs a member in through the member repository and returns the repository's LoginResult. Any
 * failure other than cancellation is logged and returned as a LoginError of type Unexpected, so
 * callers receive a result rather than an exception. Only a LoggedIn result with a non-null member
 * triggers the follow-up steps: identifying the member to analytics, setting or removing the
 * registration-date property, and then clearing the nightlight cache. Every other result passes
 * through untouched.
 */
package co.vallenor.rest.usecase.member

import co.vallenor.rest.domain.logging.provider.HBAnalyticsProvider.UserProperty
import co.vallenor.rest.domain.model.LoginResult
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.LoginErrorType
import co.vallenor.rest.domain.repository.MemberRepository
import co.vallenor.rest.domain.repository.NightlightRepository
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import logging.AppLogger
import analytics.AnalyticsManager

class Login(
    private val buildInfo: BuildInfo,
    private val memberRepository: MemberRepository,
    private val analyticsManager: AnalyticsManager,
    private val nightlightRepository: NightlightRepository
) {
    suspend fun login(email: String, password: String): LoginResult {
        return runCatching {
            memberRepository.login(email, password)
        }.normalizeFailure().onFailure { error ->
            if (error.isCancellation()) {
                // Cancellation propagates so a cancelled login is not turned into an Unexpected
                // error.
                throw error
            }
            AppLogger.error(error) { "Failed to login" }
            // This return leaves login itself, so the also block and its analytics and cache work
            // never run after a failure.
            return LoginResult.LoginError(
                errorType = LoginErrorType.Unexpected
            )
        }.getOrThrow().also { authResult ->
            if (authResult is LoginResult.LoggedIn) {
                val member = authResult.member
                if (null != member) {
                    analyticsManager.identify(
                        buildInfo,
                        member.id,
                        member.name,
                        member.email,
                        null
                    )
                    val rd = member.registrationDate
                    // When the member has no registration date, the property is removed instead of
                    // being left with its earlier value.
                    if (null != rd) {
                        analyticsManager.setUserProperty(
                            UserProperty.REGISTRATION_DATE,
                            rd
                        )
                    } else {
                        analyticsManager.removeUserProperty(UserProperty.REGISTRATION_DATE)
                    }
                    // The cache is cleared only after a successful login with a member, after the
                    // analytics updates.
                    nightlightRepository.clearCache()
                }
            }
        }
    }
}
