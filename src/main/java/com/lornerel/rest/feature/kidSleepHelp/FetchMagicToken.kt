/*
 * Requests a short-lived auto-login token that leads to a destination URL, on behalf of the
 * signed-in member. invoke takes the first value emitted for the current member and for the auth
 * token, builds the request parameters and sends them to the auto-login service. It returns the
 * token string on success and null in every other case.
 */
package com.lornerel.rest.feature.kidSleepHelp

import co.vallenor.rest.data.api.APIResult
import co.vallenor.rest.data.api.service.AutoLoginService
import co.vallenor.rest.domain.model.Member
import co.vallenor.rest.domain.repository.MemberRepository
import kotlinx.coroutines.flow.first

class FetchMagicToken(
    private val autoLoginService: AutoLoginService,
    private val memberRepository: MemberRepository,
) {

    /**
     * The token is limited to ten minutes and a single use. Every value, numbers included, is sent
     * as a string.
     */
    private fun buildMagicTokenParams(authToken: String, url: String, source: String, member: Member): Map<String, String> {
        return mapOf(
            "token" to authToken,
            "ttlMinutes" to "10",
            "numUses" to "1",
            "destinationUrl" to url,
            "email" to member.email,
            "memberId" to member.id.toString(),
            "source" to source
        )
    }

    suspend operator fun invoke(url: String, source: String = "webLink"): String? {
        val member = memberRepository.observeCurrentMember().first()
        val authToken = memberRepository.observeAuthToken().first()
        if (member == null || authToken == null) return null
        val createAutoLoginTokenParams = buildMagicTokenParams(authToken, url, source, member)
        val apiResult = autoLoginService.createAutoLoginToken(createAutoLoginTokenParams)
        return if (apiResult is APIResult.Success) apiResult.data else null
    }
}
