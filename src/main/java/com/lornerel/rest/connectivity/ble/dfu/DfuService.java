package com.lornerel.rest.connectivity.ble.dfu;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The Nordic DFU service that {@link DfuActivity} starts to upload the firmware file to the lamp.
 * Tapping its progress notification brings back the upgrade screen.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return DfuActivity.class;
    }
}
