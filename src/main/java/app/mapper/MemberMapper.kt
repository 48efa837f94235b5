/*
 * Converts a member, with its optional subscriber, between the database entity and the domain
 * model in both directions. Dates cross as epoch milliseconds: java.util.Date on the stored side
 * and a kotlinx Instant on the domain side. A null subscriber, date or debug mode stays null.
 */
package app.mapper

import co.vallenor.rest.data.db.model.MemberEntity
import co.vallenor.rest.data.db.model.SubscriberEntity
import co.vallenor.rest.domain.model.LogLevel
import co.vallenor.rest.domain.model.Member
import co.vallenor.rest.domain.model.Subscriber
import kotlinx.datetime.Instant
import java.util.Date

/**
 * Maps the stored member row to the domain member and back. The debug mode is stored by its name.
 */
object MemberMapper {
    /**
     * LogLevel.valueOf throws IllegalArgumentException when the stored name matches no constant,
     * so renaming a LogLevel constant breaks reading rows that were saved earlier.
     */
    fun toDomain(entity: MemberEntity): Member =
        Member(
            id = entity.id,
            stage = entity.stage,
            email = entity.email,
            active = entity.active,
            timezone = entity.timezone,
            screenName = entity.screenName,
            lastName = entity.lastName,
            firstName = entity.firstName,
            signupSource = entity.signupSource,
            subscriber = entity.subscriber?.let {
                // Date.time is epoch milliseconds, so a stored date of 1500 ms becomes the instant
                // 1.5 seconds after the epoch.
                Subscriber(
                    id = it.id,
                    expireDate = it.expireDate?.let { date -> Instant.fromEpochMilliseconds(date.time) },
                    signupDate = it.signupDate?.let { date -> Instant.fromEpochMilliseconds(date.time) },
                    isExpired = it.isExpired,
                )
            },
            debugMode = entity._debugMode?.let { LogLevel.valueOf(it) },
        )

    fun toEntity(member: Member): MemberEntity =
        MemberEntity(
            id = member.id,
            stage = member.stage,
            email = member.email,
            active = member.active,
            timezone = member.timezone,
            screenName = member.screenName,
            lastName = member.lastName,
            firstName = member.firstName,
            signupSource = member.signupSource,
            subscriber = member.subscriber?.let {
                // toEpochMilliseconds keeps only whole milliseconds, so any finer precision in an
                // Instant is lost on a round trip.
                SubscriberEntity(
                    id = it.id,
                    expireDate = it.expireDate?.let { instant -> Date(instant.toEpochMilliseconds()) },
                    signupDate = it.signupDate?.let { instant -> Date(instant.toEpochMilliseconds()) },
                    isExpired = it.isExpired,
                )
            },
            _debugMode = member.debugMode?.name,
        )
}
