/*
 * Defines a custom RxAndroidBle radio operation. When run with a GATT handle, it looks up a
 * control-point service and characteristic by fixed UUIDs and writes a two-byte payload to the
 * characteristic. A missing service or missing characteristic is only logged as a warning, and the
 * operation does not fail in either case.
 */
package app.nightlight;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

import com.polidea.rxandroidble.RxBleRadioOperationCustom;
import com.polidea.rxandroidble.internal.connection.RxBleGattCallback;

import logging.Logger;

import rx.Observable;
import rx.Scheduler;

public class BootloaderStartCommand implements RxBleRadioOperationCustom<Void> {

    private final UUID CP_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    private final UUID CP_VALUE_UUID = UUID.fromString("00001531-1212-efde-1523-785feabcd123");

    @Override
    public Observable<Void> asObservable(
            final BluetoothGatt gattX, final RxBleGattCallback gattCallback, final Scheduler context
    ) throws Throwable {
        // Send start bootloader custom command
        final BluetoothGattService controlPointService = gattX.getService(CP_SERVICE_UUID);
        if (controlPointService != null) {
            final BluetoothGattCharacteristic controlPointCharacteristic =
                controlPointService.
                    getCharacteristic(CP_VALUE_UUID);
            if (controlPointCharacteristic != null) {
                controlPointCharacteristic.setValue(new byte[] {
                    0x01, 0x04
                });
                // writeCharacteristic only reports whether the write was started. That boolean is
                // logged and not acted on, and gattCallback is never used, so nothing waits for
                // the write to be confirmed.
                final boolean wrote = gattX.writeCharacteristic(controlPointCharacteristic);
                Logger.Companion.debug("Wrote bootloader start command: status [%b]", wrote);
            } else {
                Logger.Companion.warn("No DFU Control Characteristic");
            }
        } else {
            Logger.Companion.warn("No DFU Control Service");
        }
        // Emits a single null and completes whichever branch ran, so subscribers cannot tell from
        // the stream whether the command was written.
        return Observable.just(null);
    }
}
