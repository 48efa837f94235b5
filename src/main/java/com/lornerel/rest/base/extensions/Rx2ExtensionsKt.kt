/*
 * Bridges RxJava 2 chains and suspend functions. Each extension wraps the given suspend block in a
 * coroutine-backed Rx source from kotlinx-coroutines-rx2 and splices it in with flatMap,
 * flatMapCompletable or andThen. The block runs only after the upstream emits or completes, and
 * its result or thrown error then travels downstream as an ordinary Rx event.
 */
package com.lornerel.rest.base.extensions

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxObservable
import kotlinx.coroutines.rx2.rxSingle

/**
 * Combines the Rx2 and Coroutines libraries using their support libraries.
 */

inline fun <T, R : Any> Observable<T>.flatMapRxObservable(crossinline block: suspend (T) -> R): Observable<R> {
    // The producer sends one value and then ends, so each upstream item maps to exactly one
    // result.
    return flatMap { rxObservable<R> { send(block(it)) } }
}

inline fun <T, R : Any> Single<T>.flatMapRxSingle(crossinline block: suspend (T) -> R): Single<R> {
    return flatMap { rxSingle { block(it) } }
}

inline fun <T> Observable<T>.flatMapRxCompletable(crossinline block: suspend (T) -> Unit): Completable {
    return flatMapCompletable { rxCompletable { block(it) } }
}

inline fun <T> Single<T>.flatMapRxCompletable(crossinline block: suspend (T) -> Unit): Completable {
    return flatMapCompletable { rxCompletable { block(it) } }
}

inline fun Completable.andThenRxCompletable(crossinline block: suspend () -> Unit): Completable {
    return andThen(rxCompletable { block() })
}

inline fun <R : Any> Completable.andThenRxSingle(crossinline block: suspend () -> R): Single<R> {
    return andThen(rxSingle { block() })
}
