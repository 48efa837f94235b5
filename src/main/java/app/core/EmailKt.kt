package app.core

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens an email app addressed to [address]. Does nothing when no app handles mailto links.
 */
fun Context.sendEmail(address: String) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    }
}
