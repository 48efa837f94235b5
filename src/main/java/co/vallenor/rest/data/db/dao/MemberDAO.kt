/*
 * Converts stored member entities to domain members and back, adding logging around queries that
 * subclasses supply. Single lookups use an RxJava Maybe on the IO scheduler, live lookups use a
 * Flow, and insertion is a suspend call that returns the member with its new id.
 */
package co.vallenor.rest.data.db.dao

import co.vallenor.rest.data.db.model.MemberEntity
import co.vallenor.rest.data.db.util.runDbOperationFlow
import co.vallenor.rest.domain.model.Member
import co.vallenor.util.extensions.processResult
import co.vallenor.util.extensions.shouldRethrow
import io.reactivex.Maybe
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.distinctUntilChanged
import logging.AppLogger
import mapping.toDomainModel
import mapping.toEntity
import io.reactivex.schedulers.Schedulers

/**
 * Data Access Object for [Member]
 */
abstract class MemberDAO {

    /**
     * When no entity is found, the Maybe completes empty, so neither the success log nor the
     * mapping runs.
     */
    fun findMember(memberId: Long): Maybe<Member> =
        findEntityById(memberId)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { AppLogger.d("Member Found!") }
            .doOnError { AppLogger.e(it) { "Error looking for Member!" } }
            .doOnSubscribe { AppLogger.d("Looking for MemberId: $memberId") }
            .map(MemberEntity::toDomainModel)

    fun getMemberWithUpdates(memberId: Long): Flow<Member> =
        runDbOperationFlow("Get Member for MemberId: $memberId") {
            // distinctUntilChanged compares entities before mapping, so a row that is emitted
            // again unchanged produces no new Member.
            observeEntity(memberId).filterNotNull().distinctUntilChanged().map(MemberEntity::toDomainModel)
        }

    suspend fun insert(member: Member): Member {
        val memberId = runCatching {
            AppLogger.d("Inserting member: ${member.nickname}")
            member.toEntity().let { insertEntity(it).also { AppLogger.d("Member inserted!") } }
        }.processResult()
            .onFailure { if (it.shouldRethrow()) throw it }
            .onFailure { AppLogger.e(it) { "Error inserting Member!" } }
            .getOrThrow()

        // The id returned by insertEntity goes into a copy of the member.
        return member.copy(id = memberId)
    }

    protected abstract fun findEntityById(memberId: Long): Maybe<MemberEntity>

    protected abstract suspend fun insertEntity(member: MemberEntity): Long

    protected abstract fun observeEntity(memberId: Long): Flow<MemberEntity>
}
