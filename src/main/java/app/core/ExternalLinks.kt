/*
 * Opens a URI in a dedicated non-browser app when one exists, otherwise in a Custom Tab. On
 * Android R and later the system filters out browsers through a launch flag. Earlier versions
 * compare package manager queries: apps that handle the specific URI, minus apps that handle any
 * https link. If neither path starts an activity, a Custom Tab with a navy toolbar is tried, and a
 * missing handler is only logged.
 */
package app.core

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.lornerel.rest.R
import logging.logger

/**
 * Several activities from one package collapse into one entry in the set.
 */
private fun resolvePackageNames(list: List<ResolveInfo>): Set<String> =
    list.map(ResolveInfo::activityInfo)
        .map(ActivityInfo::packageName)
        .toSet()

private fun launchCustomTab(context: Context, uri: Uri) {
    val color: Int = ContextCompat.getColor(context, R.color.navy_900)

    val customTabsIntent: CustomTabsIntent = CustomTabsIntent.Builder()
        .setDefaultColorSchemeParams(
            CustomTabColorSchemeParams.Builder()
                .setToolbarColor(color)
                .build()
        )
        .setShowTitle(true)
        .setUrlBarHidingEnabled(true)
        .build()

    // Starting an activity from a non-activity context requires a new task.
    if (context !is Activity) {
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    customTabsIntent.launchUrl(context, uri)
}

fun Context.openUri(uri: Uri) {
    val launched: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        tryStartViewIntent(this, uri)
    } else {
        tryLaunchViaBrowsers(this, uri)
    }

    logger.logInfo { "Launched $uri with native App = $launched" }

    if (!launched) {
        try {
            launchCustomTab(this, uri)
        } catch (e: ActivityNotFoundException) {
            logger.logError { "Device does not have Activity to launch $uri" }
        }
    }
}

@RequiresApi(Build.VERSION_CODES.R)
private fun tryStartViewIntent(context: Context, uri: Uri): Boolean {
    // FLAG_ACTIVITY_REQUIRE_NON_BROWSER makes startActivity throw ActivityNotFoundException when
    // only browsers would handle the link, which returns false.
    val startIntent = Intent(Intent.ACTION_VIEW, uri)
        .addCategory(Intent.CATEGORY_BROWSABLE)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER)
    return try {
        context.startActivity(startIntent)
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}

private fun tryLaunchViaBrowsers(context: Context, uri: Uri): Boolean {
    val pm = context.packageManager
    // Get all Apps that resolve a generic url
    val browserIntent = Intent()
        .setAction(Intent.ACTION_VIEW)
        .addCategory(Intent.CATEGORY_BROWSABLE)
        .setData(Uri.fromParts("https", "", null))

    // Apps matching this bare https intent open every web link and are treated as browsers.
    val resolvedApps = resolvePackageNames(pm.queryIntentActivities(browserIntent, 0))

    // Get all Apps that resolve the specific Uri
    val specializedIntent = Intent(Intent.ACTION_VIEW, uri)
        .addCategory(Intent.CATEGORY_BROWSABLE)
    val specializedApps = resolvePackageNames(pm.queryIntentActivities(specializedIntent, 0))
        .toMutableSet()

    // Keep only the Apps that do not appear in the list of Apps that can resolve only generic urls
    specializedApps.removeAll(resolvedApps)

    // Example: a link handled by two browsers and one dedicated app leaves only that app, so it is
    // launched; a page handled only by browsers leaves the set empty.
    if (specializedApps.isEmpty()) {
        // No dedicated App caught the Intent - no need to try
        return false
    }

    specializedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    return try {
        context.startActivity(specializedIntent)
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}
