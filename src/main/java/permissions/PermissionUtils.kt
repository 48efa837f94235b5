package permissions

import android.app.Activity
import android.content.Context
import app.core.Android12OrLater
import app.core.PreAndroid12
import app.core.hasBluetoothConnect
import app.core.hasBluetoothScan
import app.core.isLocationEnabled2
import app.core.shouldShowLocationRationale

/**
 * What a Bluetooth scan needs on this Android version. Below Android 12 the scan needs the location
 * permission and location services switched on; from Android 12 it needs the runtime Bluetooth
 * permissions instead.
 */
object PermissionUtils {

    @JvmStatic
    fun isBluetoothEnabled(): Boolean = app.core.isBluetoothEnabled()

    @JvmStatic
    fun requiresBluetoothPermissions(): Boolean = Android12OrLater

    @JvmStatic
    fun hasBluetoothPermissions(context: Context): Boolean =
        hasBluetoothScan(context) && hasBluetoothConnect(context)

    @JvmStatic
    fun requiresLocation(): Boolean = PreAndroid12

    @JvmStatic
    fun isLocationPermissionRequired(): Boolean = requiresLocation()

    @JvmStatic
    fun isLocationServicesRequired(): Boolean = requiresLocation()

    @JvmStatic
    fun hasLocationPermission(context: Context): Boolean = app.core.hasLocationPermission(context)

    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean = isLocationEnabled2(context)

    /**
     * True when the location permission was denied with "don't ask again": it is not granted and
     * the system no longer shows a rationale for it.
     */
    @JvmStatic
    fun isPermissionPermanentlyDenied(activity: Activity): Boolean =
        !hasLocationPermission(activity) && !shouldShowLocationRationale(activity)

    @JvmStatic
    fun isLocationServicesEnabled(context: Context): Boolean = isLocationEnabled(context)

    /**
     * True when nothing about location stands in the way of a scan: either location is not
     * required here, or the permission is granted and location services are on.
     */
    @JvmStatic
    fun isLocationReady(context: Context): Boolean =
        !requiresLocation() || (hasLocationPermission(context) && isLocationEnabled(context))
}
