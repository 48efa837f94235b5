/*
 * Abstract base for a device identified by MAC address, holding a current state of type T. Changes
 * are submitted as Reducer objects through process, which pushes them into a relay. Subclasses
 * supply stateObserver and stateReducerObserver, and stateFlow exposes stateObserver as a
 * coroutine Flow. The companion builds a manufacturer id from two constant bytes.
 */
package com.lornerel.lib.domain.device

import com.lornerel.lib.domain.HBProduct
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.subjects.Subject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.asFlow
import java.math.BigInteger

abstract class HBDevice<T : HBDevice.State>(
    val macAddress: String,
    val ownerId: Long? = null
) {

    /**
     * Lazy, so it binds to whichever stateObserver is set on first access; a later reassignment is
     * not seen here.
     */
    val stateFlow: Flow<T?> by lazy {
        stateObserver.asFlow()
    }

    /**
     * BehaviorRelay keeps the latest reducer and replays it to each new subscriber.
     */
    protected val reducers: BehaviorRelay<Reducer<T>> = BehaviorRelay.create()

    abstract var stateObserver: Subject<T>
        protected set

    abstract val stateReducerObserver: Observable<T>

    fun process(reducer: Reducer<T>) {
        reducers.accept(reducer)
    }

    abstract val product: HBProduct
    abstract var state: T

    override fun toString(): String {
        return "HBDevice(mac='${macAddress}')"
    }

    abstract fun reset()

    abstract class State(
        open var name: String,
        open var macAddress: String,
        open val product: HBProduct,
        open var model: String? = null,
        open var serial: String? = null,
        open var hardware: String? = null,
        open var firmware: String? = null,
        open var isConnected: Boolean? = null,
        open var manufacturer: String? = null,
        open var isInRecoveryMode: Boolean = false
    )

    companion object {
        const val MANUFACTURER_BYTE_1: Byte = 0x34
        const val MANUFACTURER_BYTE_2: Byte = 0x04

        // BigInteger reads the array big-endian, so BYTE_2 becomes the high byte and BYTE_1 the
        // low byte.
        val manufacturerId by lazy {
            BigInteger(
                byteArrayOf(
                    MANUFACTURER_BYTE_2,
                    MANUFACTURER_BYTE_1
                )
            )
                .toInt()
        }
    }

}
