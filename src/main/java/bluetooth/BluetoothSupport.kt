package bluetooth

import android.content.Context
import android.content.pm.PackageManager

/**
 * Whether this phone has Bluetooth Low Energy, which the Bluetooth-connected devices need.
 */
fun isSupported(context: Context): Boolean =
    context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
