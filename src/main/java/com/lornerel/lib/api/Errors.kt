/*
 * Turns a failed network call into a user-facing reaction on an Activity. handleNetworkException
 * sorts the Throwable by type. For HTTP errors it first parses the body with parseHatchError, then
 * shows a coded-error dialog or a generic dialog, or logs out through logoutAndExit for 401 and
 * 403.
 */
package com.lornerel.lib.api

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.lornerel.lib.R
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import java.io.IOException
import retrofit2.HttpException
import timber.log.Timber

/**
 * Needed because the reified Moshi adapter<T>() extension builds its type with the experimental
 * typeOf.
 */
@OptIn(ExperimentalStdlibApi::class)
private fun HttpException.parseHatchError(moshi: Moshi): ErrorResponse? {
    return try {
        // string() reads the whole error body and consumes it, so this can succeed only once per
        // response.
        val errorResponseJson = response()?.errorBody()?.string()
        errorResponseJson?.let {
            moshi.adapter<ErrorResponse>().fromJson(it)
        }
    } catch (e: Exception) {
        Timber.e(e, "Error parsing response")
        null
    }
}

fun Activity.handleNetworkException(moshi: Moshi, exception: Throwable): Dialog? {
    return when (exception) {
        is HttpException -> {
            val apiError = exception.parseHatchError(moshi)
            if (apiError != null) {
                Timber.w("Hatch API error: $apiError")
            }
            when {
                // A recognised error code wins over the status: a 403 whose body maps to a code
                // shows this dialog and does not log out.
                apiError?.getErrorCodeEnum() != null ->
                    AlertDialog.Builder(this)
                        .setTitle(apiError.message)
                        .setMessage(apiError.getErrorCodeEnum()!!.message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                exception.code() != 401 && exception.code() != 403 -> {
                    showUnknownErrorMessage(this, exception)
                }
                else -> {
                    // Reached only for 401 or 403 without a recognised code; returns null because
                    // the activity is left rather than a dialog shown.
                    Timber.w(exception, "Unauthorized request!")
                    logoutAndExit(this)
                    null
                }
            }
        }
        is IOException -> {
            showNetworkErrorMessage(this, exception)
        }
        else -> {
            showUnknownErrorMessage(this, exception)
        }
    }
}

/**
 * Tell the user the member isn't valid, go to the home screen and finish the activity.
 */
fun logoutAndExit(context: Activity) {
    Toast.makeText(context, "Member Not Valid!", Toast.LENGTH_LONG).show()
    val i = Intent(Intent.ACTION_MAIN)
    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    i.addCategory(Intent.CATEGORY_HOME)
    context.startActivity(i)
    context.finish()
}

/**
 * Show the generic "Unknown error" message.
 */
fun showUnknownErrorMessage(context: Context, exception: Throwable): Dialog {
    Timber.w(exception, "Showing unknown HTTP error")
    return AlertDialog.Builder(context)
        .setTitle(R.string.unexpected_error_title)
        .setMessage(R.string.unexpected_error_message)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}

/**
 * Show the generic "No network connection" message.
 */
fun showNetworkErrorMessage(context: Context, exception: Throwable): Dialog {
    Timber.w(exception, "Showing network error...")
    return AlertDialog.Builder(context)
        .setTitle(R.string.unexpected_error_title)
        .setMessage(R.string.no_network_connection)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}
