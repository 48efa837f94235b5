package com.lornerel.rest.util

import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/**
 * @return intent to start application settings details screen, specific to this application.
 */
fun Context.applicationSettingsIntent(): Intent =
    Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", packageName, null)
    ).addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
    )

/**
 * @return intent to start general wireless settings.
 */
fun Context.networkSettingsIntent(): Intent =
    Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
    )

/**
 * @return intent to request enabling Bluetooth.
 */
fun Context.requestBluetoothIntent(): Intent =
    Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        .addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        )

// helper to get the immutable flag on Android S and above
fun immutableFlagIfVersionS() =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // From Android S on, a PendingIntent must declare its mutability or creation throws.
        PendingIntent.FLAG_IMMUTABLE
    } else {
        // Older versions add no bits, so the result can be ORed into other flags unchanged.
        0
    }
