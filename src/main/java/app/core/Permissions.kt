/*
 * Runtime checks for Bluetooth, location and notification permissions, plus radio state,
 * foreground status and screen size. isBleReady combines these checks by API level. On Android 12
 * and later, it needs the adapter enabled and both BLUETOOTH_CONNECT and BLUETOOTH_SCAN granted.
 * Below that, it needs location services on and fine location granted. The API-level flags are
 * read once, when the file's properties are initialised.
 */
package app.core

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.LocationManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

val PreAndroid12: Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.S

val Android12OrLater: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

/**
 * Below API 31 this returns false without checking any permission, because the two Bluetooth
 * runtime permissions exist only from Android 12.
 */
fun canUseBluetooth(context: Context) = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
    hasBluetoothConnect(context) &&
    hasBluetoothScan(context)

fun hasBluetoothConnect(context: Context) = ContextCompat.checkSelfPermission(
    context,
    "android.permission.BLUETOOTH_CONNECT",
) == PackageManager.PERMISSION_GRANTED

fun hasBluetoothScan(context: Context) = ContextCompat.checkSelfPermission(
    context,
    "android.permission.BLUETOOTH_SCAN",
) == PackageManager.PERMISSION_GRANTED

private fun hasFineLocation(context: Context) = ContextCompat.checkSelfPermission(
    context,
    Manifest.permission.ACCESS_FINE_LOCATION,
) == PackageManager.PERMISSION_GRANTED

fun hasNotificationPermission(context: Context) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.POST_NOTIFICATIONS,
    ) == PackageManager.PERMISSION_GRANTED
} else {
    true // Always "granted" for Android < 13
}

@Suppress("DEPRECATION")
fun isAppInForeground(context: Context): Boolean {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // A null process list counts as not in the foreground.
    val appProcesses = activityManager.runningAppProcesses ?: return false
    val packageName = context.packageName
    // True only when a process named exactly like the package reports foreground importance; app
    // processes with other names do not count.
    return appProcesses.any {
        it.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
            it.processName == packageName
    }
}

fun isBluetoothEnabled(): Boolean {
    val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    // Returns false when the device has no Bluetooth adapter, because getDefaultAdapter then
    // returns null and null is not equal to true.
    return bluetoothAdapter?.isEnabled == true
}

fun isLocationEnabled2(context: Context): Boolean {
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    return locationManager.isLocationEnabled
}

fun hasLocationPermission(context: Context): Boolean = hasFineLocation(context)

fun shouldShowLocationRationale(activity: Activity): Boolean {
    val shouldShowFineLocationRationale = ActivityCompat.shouldShowRequestPermissionRationale(
        activity,
        Manifest.permission.ACCESS_FINE_LOCATION,
    )
    ActivityCompat.shouldShowRequestPermissionRationale(
        activity,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    )
    return shouldShowFineLocationRationale
}

/**
 * Returns true if both bluetooth state and location state are set to on and granted.
 * In android 12+, we use bluetooth state and permissions for this, and in older versions
 * our location manager and location permission.
 */
fun Context.isBleReady(): Boolean {
    return if (Android12OrLater) {
        isBluetoothEnabled() && canUseBluetooth(this)
    } else {
        PreAndroid12 && isLocationEnabled2(this) && hasLocationPermission(this)
    }
}

fun isTablet(context: Context): Boolean {
    // The mask keeps only the size bits of screenLayout, so LARGE and XLARGE count as a tablet
    // while SMALL and NORMAL do not.
    val screenLayout = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
    return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE
}
