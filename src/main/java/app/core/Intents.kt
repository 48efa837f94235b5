/*
 * Builds Intents for system settings screens, Bluetooth enabling and support emails, plus the
 * PendingIntent flags for the running API level. Both email builders read the Android release, app
 * version and member id, format them into an HTML string resource, and return a SENDTO intent with
 * subject and body extras. The settings intents carry FLAG_ACTIVITY_NEW_TASK so they can be
 * started from a non-activity Context.
 */
package app.core

import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Html
import app.di.SharedPrefsSettings
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.platform.getVersionString
import com.lornerel.rest.R

/**
 * The package-scheme URI built from packageName selects this app's own details page.
 */
fun Context.appDetailsSettingsIntent(): Intent {
    val packageUri = Uri.fromParts("package", packageName, null)
    return Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        packageUri,
    ).apply {
        // No-history and exclude-from-recents keep the settings screen out of the back stack and
        // the recents list once the user leaves it.
        addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS,
        )
    }
}

/**
 * Creates an email intent for 'Connecting to REST'
 */
fun restConnectionEmailIntent(context: Context): Intent {
    val androidVersion = Build.VERSION.RELEASE
    // If the version lookup fails, the email still builds with an empty version string, unless the
    // two rethrow steps pass the failure on.
    val appVersion = runCatching { context.getVersionString() }
        .rethrowIfError()
        .onFailure { if (it.isRealCancellation()) throw it }
        .getOrElse { "" }
    val userName = SharedPrefsSettings.settings.memberId.toString()
    val messageHtml = context.getString(
        R.string.email_body_rest_connection,
        userName,
        Build.MODEL,
        appVersion,
        androidVersion,
    )
    // The recipient comes only from the support_email string, parsed as the intent's data URI.
    return Intent(Intent.ACTION_SENDTO, Uri.parse(context.getString(R.string.support_email))).apply {
        putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.email_subject_rest_connection))
        // Html.fromHtml turns the formatted body into styled text, so the body resource may
        // contain HTML markup.
        putExtra(Intent.EXTRA_TEXT, Html.fromHtml(messageHtml))
    }
}

/**
 * Follows the same steps as restConnectionEmailIntent and differs only in the body and subject
 * string resources.
 */
fun powerCordEmailIntent(context: Context): Intent {
    val androidVersion = Build.VERSION.RELEASE
    val appVersion = runCatching { context.getVersionString() }
        .rethrowIfError()
        .onFailure { if (it.isRealCancellation()) throw it }
        .getOrElse { "" }
    val userName = SharedPrefsSettings.settings.memberId.toString()
    val messageHtml = context.getString(
        R.string.email_body_power_cord,
        userName,
        Build.MODEL,
        appVersion,
        androidVersion,
    )
    return Intent(Intent.ACTION_SENDTO, Uri.parse(context.getString(R.string.support_email))).apply {
        putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.email_subject_power_cord))
        putExtra(Intent.EXTRA_TEXT, Html.fromHtml(messageHtml))
    }
}

/**
 * Returns the pending intent flags depending on API version of [Build.VERSION_CODES.S] or above.
 *
 * **FLAG_IMMUTABLE** = Flag, which prevents intent redirection
 */
fun pendingIntentFlags() =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        PendingIntent.FLAG_IMMUTABLE
    } else {
        0
    }

fun Context.wirelessSettingsIntent(): Intent {
    return Intent(Settings.ACTION_WIRELESS_SETTINGS)
        .addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS,
        )
}

fun Context.enableBluetoothIntent(): Intent {
    // This intent gets no FLAG_ACTIVITY_NEW_TASK, unlike the settings intents above.
    return Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
}
