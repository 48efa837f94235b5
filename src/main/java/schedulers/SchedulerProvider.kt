package schedulers

import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The RxJava 1 schedulers the Rx screens and ApiGateway observe on: results for the UI arrive on
 * the main thread, background work runs on the io pool.
 */
object SchedulerProvider {
    @JvmStatic
    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()

    /** The scheduler screen results are delivered on: the main thread. */
    @JvmStatic
    fun scheduler(): Scheduler = mainThread()

    @JvmStatic
    fun background(): Scheduler = Schedulers.io()
}
