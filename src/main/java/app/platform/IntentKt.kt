/*
 * Starts a view activity for a URL and adds task and back-stack flags to an Intent. Each flag
 * helper changes the intent it is called on and returns it, so calls can be chained.
 */
package app.platform

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

// Returns true if it's successful, false if exception is caught.
fun Context.openUrl(url: String, newTask: Boolean = false): Boolean {
    // Only ActivityNotFoundException, thrown when no app handles the URL, is caught. Other
    // exceptions reach the caller.
    try {
        val viewIntent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
            if (newTask) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        startActivity(viewIntent)
        return true
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
        return false
    }
}

fun Intent.withFlagTaskBit(): Intent = apply {
    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
}

fun Intent.withClearTopFlag(): Intent = apply {
    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
}

fun Intent.withNewTaskFlag(): Intent = apply {
    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}

// Intent.FLAG_ACTIVITY_SINGLE_TOP
fun Intent.withFlagBit29(): Intent = apply {
    // addFlags ORs this raw value into any flags already set.
    addFlags(536870912)
}
