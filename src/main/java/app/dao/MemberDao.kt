package app.dao

import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.mapper.MemberMapper
import app.tracing.FlowTracer
import co.vallenor.rest.data.db.model.MemberEntity
import co.vallenor.rest.domain.model.Member
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.distinctUntilChanged
import io.reactivex.k_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

abstract class MemberDao {
    protected abstract fun queryMemberRx(memberId: Long): k_2<MemberEntity>
    fun getMemberRx(memberId: Long): k_2<Member> {
        return queryMemberRx(memberId)
            .x(u00.a_2.c())
            .i { LoggerHolder.instance.log("Member Found!") }
            .g { t -> LoggerHolder.instance.logDebug(t) { "Error looking for Member!" } }
            .h { LoggerHolder.instance.log("Looking for MemberId: $memberId") }
            .o { MemberMapper.toDomain(it) }
    }

    protected abstract fun queryMember(memberId: Long): Flow<MemberEntity?>
    fun getMemberWithUpdates(memberId: Long): Flow<Member?> {
        return FlowTracer.trace("Get Member for MemberId: $memberId") {
            queryMember(memberId).filterNotNull().distinctUntilChanged().map { MemberMapper.toDomain(it) }
        }
    }

    protected abstract suspend fun insertEntity(member: MemberEntity?): Long
    suspend fun insert(member: Member): Member {
        return runCatching {
                LoggerHolder.instance.log("Inserting member: ${member.id}")
                val memberId = insertEntity(MemberMapper.toEntity(member))
                LoggerHolder.instance.log("Member inserted!")
                memberId
            }
            .rethrowIfError()
            .onFailure { if (it.isRealCancellation()) throw it }
            .onFailure { LoggerHolder.instance.logDebug(it) { "Error inserting Member!" } }
            .map { member.copy(id = it) }
            .getOrThrow()
    }
}
