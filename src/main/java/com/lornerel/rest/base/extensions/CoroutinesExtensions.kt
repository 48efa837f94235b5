/*
 * Wraps a coroutine Job as an RxJava Disposable: disposing cancels the Job, and completion or
 * cancellation counts as disposed.
 */
package com.lornerel.rest.base.extensions

import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Job

fun Job.asDisposable(): Disposable {
  return object : Disposable {
    override fun dispose() = this@asDisposable.cancel()
    override fun isDisposed(): Boolean = this@asDisposable.isCompleted || this@asDisposable.isCancelled
  }
}
