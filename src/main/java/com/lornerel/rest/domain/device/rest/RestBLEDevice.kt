/*
 * A BLE nightlight device folds incoming reducers into a single state and republishes every
 * result.
 */
package com.lornerel.rest.domain.device.rest

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.device.HBBLEDevice
import com.lornerel.lib.domain.device.HBDevice
import com.lornerel.lib.domain.device.Reducer
import com.lornerel.rest.domain.device.NightlightDevice

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

open class RestBLEDevice(macAddress: String) :
        HBBLEDevice<NightlightDevice.State>(macAddress), NightlightDevice {

    override fun reset() {

    }

    /**
     * The MAC address fills both leading constructor arguments.
     */
    final override var state: NightlightDevice.State = NightlightDevice.State(macAddress, macAddress, HBProduct.REST)

    override var stateObserver: Subject<NightlightDevice.State> = BehaviorSubject.create()
        protected set

    /**
     * The state is created lazily, so the scan takes as its seed whatever state holds on first
     * access. Each reducer runs on the computation scheduler. Every result, the seed included,
     * goes to stateObserver before state is updated.
     */
    override val stateReducerObserver: Observable<NightlightDevice.State> by lazy {
        reducers
                .observeOn(Schedulers.computation())
                .scan(state) { oldState, reducer: Reducer<*> ->
                    (reducer as Reducer<NightlightDevice.State>).reduce(oldState)
                }.doOnNext { newState ->
                    stateObserver.onNext(newState)
                    state = newState
                }
    }

    override val product: HBProduct = HBProduct.REST
}
