/*
 * Room DAO that saves a member together with its babies and reads them back, either once or as a
 * stream of updates. insert writes the member row first. It then stamps each baby with the
 * member's id, writes the babies, and emits the member object it was given. Both reads use
 * transactional queries that return the member plus its related babies, and they copy that baby
 * list onto the member's babies field before emitting it. The Rx paths subscribe on the IO
 * scheduler, while the Flow path is wrapped by runDbOperationFlow.
 */
package com.lornerel.lib.domain.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.lornerel.lib.database.dao.runDbOperationFlow
import com.lornerel.lib.domain.entity.Baby
import com.lornerel.lib.domain.entity.Member
import com.lornerel.lib.domain.entity.MemberWithBabies
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import timber.log.Timber

@Dao
abstract class MemberDAO {

    @Insert(
        onConflict = OnConflictStrategy.REPLACE
    )
    /**
     * Protected so callers go through insert; with REPLACE, an existing row with the same key is
     * overwritten instead of failing.
     */
    protected abstract fun insertEntity(member: Member): Completable

    @Insert(
        onConflict = OnConflictStrategy.REPLACE
    )
    protected abstract fun insertEntityList(babies: List<Baby>): Completable

    /**
     * andThen starts the baby insert only after the member insert completes, and a member insert
     * error skips it and reaches the subscriber. The argument to andThen is evaluated when insert
     * is called, so the memberId stamping happens then, not on subscribe.
     */
    fun insert(member: Member): Single<Member> {
        return insertEntity(member)
            .subscribeOn(Schedulers.io())
            .doOnComplete {
                Timber.d("Member inserted!")
            }
            .doOnSubscribe {
                Timber.d("Inserting member: ${member.id}")
            }
            .doOnError {
                Timber.e(it, "Error inserting Member!")
            }
            .andThen(
                when (member.babies.isNotEmpty()) {
                    // Mutates each Baby in place and returns the same objects, so member.babies
                    // also carries the member id afterwards.
                    true -> insertEntityList(member.babies.map { baby ->
                        baby.memberId = member.id
                        baby
                    })
                        .doOnComplete {
                            Timber.d("Babies inserted!")
                        }
                        .doOnError {
                            Timber.e(it, "Error inserting babies!")
                        }
                        .doOnSubscribe {
                            Timber.d("Inserting babies: ${member.babies.map { baby ->
                                baby.id
                            }}")
                        }
                    // With no babies, an already-completed Completable is used, so no empty list
                    // insert is issued.
                    false -> Completable.complete()
                }
            )
            .toSingle {
                member
            }
    }

    @Transaction
    @Query(
        "SELECT * from members WHERE id = :memberId"
    )
    /**
     * Completes empty without error when no member has this id.
     */
    protected abstract fun getMemberWithBabies(memberId: Long): Maybe<MemberWithBabies>

    @Transaction
    @Query(
        "SELECT * from members WHERE id = :memberId"
    )
    /**
     * Emits null while no row matches and re-emits whenever the queried tables change.
     */
    protected abstract fun getMemberInternal(memberId: Long): Flow<MemberWithBabies?>

    /**
     * The map copies the relation's babies onto the member entity, so callers get a single Member
     * with babies filled in.
     */
    fun getMember(memberId: Long): Maybe<Member> {
        return getMemberWithBabies(memberId)
            .subscribeOn(Schedulers.io())
            .doOnSuccess {
                Timber.d("Member Found!")
            }
            .doOnError {
                Timber.e(it, "Error looking for Member!")
            }
            .doOnSubscribe {
                Timber.d("Looking for MemberId: $memberId")
            }
            .map {
                val member = it.member
                member.babies = it.babies
                member
            }
    }

    /**
     * filterNotNull keeps the flow silent while the member is absent. distinctUntilChanged drops
     * emissions equal to the previous Member.
     */
    fun getMemberWithUpdates(memberId: Long): Flow<Member> {
        return runDbOperationFlow(
            operationName = "Get Member for MemberId: $memberId",
            block = {
                getMemberInternal(memberId)
                    .filterNotNull()
                    .map {
                        it.member.babies = it.babies
                        it.member
                    }
            }
        )
            .distinctUntilChanged()
    }

}
