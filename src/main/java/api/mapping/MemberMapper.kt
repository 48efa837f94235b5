/*
 * Maps API member records to domain members, converting the subscriber only when present.
 */
package api.mapping

import co.vallenor.rest.data.api.model.MemberApi
import co.vallenor.rest.data.api.model.MemberWithProductsApi
import co.vallenor.rest.domain.model.Member
import co.vallenor.rest.domain.model.MemberWithProducts

/**
 * Arguments are positional, so their order must match Member's constructor.
 */
fun MemberApi.toMember(): Member =
    Member(
        id,
        stage,
        email,
        active,
        timezone,
        screenName,
        lastName,
        firstName,
        signupSource,
        subscriber?.toSubscriber(),
        debugMode
    )

fun MemberWithProductsApi.toMemberWithProducts(): MemberWithProducts =
    MemberWithProducts(
        member.toMember(),
        products,
        debugLevel
    )
