/*
 * Maps member rows to domain Members through MemberMapper for three access styles: an Rx Maybe
 * lookup, a Flow that follows updates, and a suspending insert, each delegating to a protected
 * abstract query.
 */
package app.dao

import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.mapper.MemberMapper
import co.vallenor.rest.data.db.model.MemberEntity
import co.vallenor.rest.data.db.util.runDbOperationFlow
import co.vallenor.rest.domain.model.Member
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.distinctUntilChanged
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

abstract class MemberDao {
    protected abstract fun queryMemberRx(memberId: Long): Maybe<MemberEntity>
    /**
     * An absent row completes the Maybe empty without mapping, and the query is subscribed on the
     * io scheduler.
     */
    fun getMemberRx(memberId: Long): Maybe<Member> {
        return queryMemberRx(memberId)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { LoggerHolder.log("Member Found!") }
            .doOnError { t -> LoggerHolder.logDebug(t) { "Error looking for Member!" } }
            .doOnSubscribe { LoggerHolder.log("Looking for MemberId: $memberId") }
            .map { MemberMapper.toDomain(it) }
    }

    protected abstract fun queryMember(memberId: Long): Flow<MemberEntity?>
    fun getMemberWithUpdates(memberId: Long): Flow<Member?> {
        return runDbOperationFlow("Get Member for MemberId: $memberId") {
            // Null emissions are dropped, so the flow emits only while the row exists and only
            // when the entity changes.
            queryMember(memberId).filterNotNull().distinctUntilChanged().map { MemberMapper.toDomain(it) }
        }
    }

    protected abstract suspend fun insertEntity(member: MemberEntity?): Long
    suspend fun insert(member: Member): Member {
        return runCatching {
                LoggerHolder.log("Inserting member: ${member.id}")
                val memberId = insertEntity(MemberMapper.toEntity(member))
                LoggerHolder.log("Member inserted!")
                memberId
            }
            .rethrowIfError()
            .onFailure { if (it.isRealCancellation()) throw it }
            .onFailure { LoggerHolder.logDebug(it) { "Error inserting Member!" } }
            .map { member.copy(id = it) }
            .getOrThrow()
    }
}
