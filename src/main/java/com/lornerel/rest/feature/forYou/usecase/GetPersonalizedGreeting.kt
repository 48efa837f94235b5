/*
 * Maps the current member from the repository to a localized greeting that uses their first name
 * and the local clock hour. Null members are dropped, so nothing is emitted until a member exists.
 * The hour is read only when a member value arrives, so the greeting does not change by itself as
 * time passes.
 */
package com.lornerel.rest.feature.forYou.usecase

import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.repository.MemberRepository
import java.time.LocalTime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import rf.StringResNames

/**
 * Emits a time-of-day greeting addressed to the current member's first name.
 */
class GetPersonalizedGreeting(
    private val memberRepository: MemberRepository
) {
    fun observeGreeting(): Flow<StringSource> =
        memberRepository.observeCurrentMember()
            .filterNotNull()
            .map { member ->
                val firstName = member.firstName.orEmpty()
                greetingFor(firstName)
            }

    /**
     * Picks the greeting for the current hour; hours outside all periods get the fallback greeting.
     */
    private fun greetingFor(firstName: String): StringSource {
        // LocalTime.now() uses the system default time zone, so 14:30 local time gives hour 14.
        val hour = LocalTime.now().hour
        val morning = GreetingPeriods.morning()
        // Periods are checked in the order morning, afternoon, evening, so if two ranges overlap,
        // the earlier one wins.
        if (hour in morning) {
            return StringSource.resource(StringResNames.hbrest_feat_greeting_wakeup, firstName)
        }
        val afternoon = GreetingPeriods.afternoon()
        if (hour in afternoon) {
            return StringSource.resource(StringResNames.hbrest_feat_greeting_midday, firstName)
        }
        val evening = GreetingPeriods.evening()
        if (hour in evening) {
            return StringSource.resource(StringResNames.hbrest_feat_greeting_nightfall, firstName)
        }
        return StringSource.resource(StringResNames.hbrest_feat_greeting_camp, firstName)
    }
}
