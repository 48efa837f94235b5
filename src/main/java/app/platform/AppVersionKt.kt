/*
 * Reads this app's own package info to give its version code as a Long. It also builds a display
 * string from R.string.version_string, the version name and that code.
 */
package app.platform

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat

fun Context.getVersionString(): String {
    return getString(
        R.string.version_string,
        getPackageInfo().versionName,
        getVersionCode()
    )
}

fun Context.getVersionCode(): Long {
    return PackageInfoCompat.getLongVersionCode(getPackageInfo())
}

@Suppress("DEPRECATION") // For versions before Build.VERSION_CODES.TIRAMISU
private fun Context.getPackageInfo(): PackageInfo {
    // TIRAMISU added the PackageInfoFlags overload, and older releases take int flags. A flag
    // value of 0 asks for no extra details.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        packageManager.getPackageInfo(packageName, 0)
    } else {
        packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0L))
    }
}
