/*
 * Exposes Baby lookup and insert as RxJava streams. Both run on the IO scheduler and log
 * subscription, success and errors around the generated Room queries.
 */
package com.lornerel.lib.domain.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.lornerel.lib.domain.entity.Baby

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

@Dao
abstract class BabyDAO {

    @Query("SELECT * FROM Baby WHERE id = :babyId")
    internal abstract fun internalGetBaby(babyId: Long): Maybe<Baby>
    /**
     * The Maybe completes empty, with no success log, when no Baby has this id.
     */
    fun getBaby(babyId: Long): Maybe<Baby> = internalGetBaby(babyId)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { Timber.d("Baby Found!") }
            .doOnError { e -> Timber.e(e, "Error looking for Baby!") }
            .doOnSubscribe { Timber.d("Looking for BabyId: $babyId") }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    internal abstract fun insertEntity(baby: Baby): Completable

    /**
     * toSingle emits the passed-in baby object once the insert completes, not a re-read row.
     * REPLACE overwrites any row with the same key.
     */
    fun insert(baby: Baby): Single<Baby> = insertEntity(baby)
            .subscribeOn(Schedulers.io())
            .doOnComplete { Timber.d("Baby inserted!") }
            .doOnSubscribe { Timber.d("Inserting $baby") }
            .doOnError { e -> Timber.e(e, "Error inserting Baby!") }
            .toSingle { baby }


}
