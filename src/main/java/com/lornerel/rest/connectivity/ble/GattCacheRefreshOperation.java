/*
 * Custom RxAndroidBle radio operation that clears the cached GATT services of a connected device
 * by calling BluetoothGatt's refresh method through reflection, then waits 500 ms before emitting.
 * With the skip flag set it emits immediately without touching the device. Errors from the
 * reflective call are logged and swallowed, so the observable still emits null and completes.
 */
package com.lornerel.rest.connectivity.ble;

import android.bluetooth.BluetoothGatt;

import com.polidea.rxandroidble.RxBleRadioOperationCustom;
import com.polidea.rxandroidble.internal.connection.RxBleGattCallback;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;

import timber.log.Timber;

public class GattCacheRefreshOperation implements RxBleRadioOperationCustom<Void> {

    private boolean skip;

    /**
     * The default form performs the refresh.
     */
    public GattCacheRefreshOperation() {
        this(false);
    }

    public GattCacheRefreshOperation(boolean skip) {
        this.skip = skip;
    }

    @Override
    public Observable<Void> asObservable(BluetoothGatt bluetoothGatt,
                                                RxBleGattCallback rxBleGattCallback,
                                                Scheduler scheduler) throws Throwable {
        if (skip) {
            Timber.i("Skipping cache clearing");
            // Emits a single null and completes, matching the shape of the refresh path without
            // any delay.
            return Observable.just(null);
        }
        // The refresh runs when subscribed on the library-supplied scheduler, and its null result
        // is held back 500 ms before being emitted.
        return Observable.fromCallable(()-> refreshDeviceCache(bluetoothGatt))
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(scheduler);
    }

    // Calls the hidden BluetoothGatt.refresh() through reflection to clear the cached services
    private Void refreshDeviceCache(BluetoothGatt gatt){
            try {
                // getMethod throws NoSuchMethodException when refresh is absent, which the catch
                // below turns into a log entry.
                Method refreshMethod = gatt.getClass().getMethod("refresh");
                if (refreshMethod != null) {
                    boolean result = ((Boolean) refreshMethod.invoke(gatt)).booleanValue();
                    Timber.i("Gatt cache refresh successful: [%b]", result);
                }
            } catch(Exception e) {
                Timber.e("An exception occured while refreshing device");
            }
        return null;
    }
}
