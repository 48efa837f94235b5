/*
 * Custom RxAndroidBle radio operation that writes a fixed two-byte command to a control
 * characteristic of a GATT service, both looked up by UUID. It emits a single null right after
 * starting the write, without waiting for the write callback.
 */
package com.lornerel.rest.connectivity.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.polidea.rxandroidble.RxBleRadioOperationCustom;
import com.polidea.rxandroidble.internal.connection.RxBleGattCallback;

import java.util.UUID;

import rx.Observable;
import rx.Scheduler;

import timber.log.Timber;

public class StartBootloaderCustomRadioOperation implements RxBleRadioOperationCustom<Void> {

    @Override
    public Observable<Void> asObservable(BluetoothGatt bluetoothGatt, RxBleGattCallback rxBleGattCallback, Scheduler scheduler) throws Throwable {
        BluetoothGattService dfuService = bluetoothGatt.getService(UUID.fromString("00001530-1212-efde-1523-785feabcd123"));

        // If the service or the characteristic is missing, only a warning is logged, and the
        // operation still emits null.
        if (dfuService != null) {
            BluetoothGattCharacteristic controlChar = dfuService.getCharacteristic(UUID.fromString("00001531-1212-efde-1523-785feabcd123"));

            if (controlChar != null) {
                byte[] value = new byte[] { (byte) 0x01, (byte) 0x04 };

                controlChar.setValue(value);

                // writeCharacteristic only starts the write. Its boolean result is logged but not
                // acted on.
                boolean status = bluetoothGatt.writeCharacteristic(controlChar);

                Timber.i("Wrote bootloader start command: status [%b]", status);
            }
            else {
                Timber.w("No DFU Control Characteristic");
            }
        }
        else {
            Timber.w("No DFU Control Service");
        }

        return Observable.just(null);
    }

}
