/*
 * Turns a failed request's exception into feedback on an Activity. HTTP errors are decoded into an
 * ErrorResponse with Moshi. A 401 or 403 forces a logout. IO failures show a network dialog unless
 * they came from cancellation or lost connectivity. Anything else gets a generic dialog.
 * showErrorDialog is the entry point; the private helpers parse, log and build AlertDialogs.
 */
package com.lornerel.rest.api

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.widget.Toast
import co.vallenor.rest.data.api.util.ErrorResponse
import co.vallenor.util.extensions.isNetworkUnavailableException
import com.lornerel.rest.R
import com.lornerel.rest.domain.usecase.logout.LogoutUseCase
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import app.common.DefaultCoroutineScope
import java.io.IOException
import java.util.concurrent.CancellationException
import json.MoshiProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import org.koin.android.ext.android.getKoin
import retrofit2.HttpException

/**
 * Returns the dialog it showed, or null when nothing is shown: a forced logout, a cancelled
 * request or a network-unavailable failure.
 */
fun Activity.showErrorDialog(exception: Throwable): Dialog? {
    return when {
        exception is HttpException -> {
            val errorBody = parseErrorResponse(exception, getKoin().get<MoshiProvider>().moshi)

            if (errorBody != null) {
                Logger.error { apiErrorMessage(errorBody) }
            }

            // Only an error code with a default message yields the custom dialog; a body without
            // one falls through to the status-code checks.
            val errorMessage = errorBody?.errorCode?.defaultMessage

            when {
                errorMessage != null -> AlertDialog.Builder(this)
                    .setTitle(errorBody?.title)
                    .setMessage(errorMessage)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
                // A 401 or 403 without a known message logs the user out instead of showing a
                // dialog.
                exception.code() == 401 || exception.code() == 403 -> {
                    Logger.error(exception) { unauthorizedMessage() }
                    logoutAndExit(this)
                    null
                }
                else -> showUnknownErrorDialog(this, exception)
            }
        }
        exception is IOException -> {
            // Cancelled or offline requests stay silent and are not logged here.
            if (exception.isNetworkUnavailableException || exception.isCancellation) {
                null
            } else {
                showNetworkErrorDialog(this, exception)
            }
        }
        else -> showUnknownErrorDialog(this, exception)
    }
}

private fun apiErrorMessage(errorBody: ErrorResponse): String {
    return "Nestling API error: $errorBody"
}

private fun unauthorizedMessage() = "Unauthorized request!"

/**
 * Counts "Canceled" or "Cancelled" in the message in any letter case, or a CancellationException
 * cause; non-IO throwables are never treated as cancellation.
 */
private val Throwable.isCancellation: Boolean
    get() {
        return when (this) {
            is IOException -> message?.contains("Canceled", ignoreCase = true) == true ||
                    message?.contains("Cancelled", ignoreCase = true) == true ||
                    cause is CancellationException
            else -> false
        }
    }

/**
 * Runs on the DefaultCoroutineScope from Koin, not on a scope owned by the caller.
 */
private fun logoutAndExit(activity: Activity) {
    val appScope = activity.getKoin().get<DefaultCoroutineScope>()

    appScope.launch {
        Logger.info(null, true) { "LEGACY - Forced Logout" }

        val logoutUseCase: LogoutUseCase = activity.getKoin().get()
        // The logout finishes before the main-thread steps below, which then switch to Main
        // because Toast and startActivity need the UI thread.
        logoutUseCase.execute()

        withContext(Dispatchers.Main) {
            Toast.makeText(activity, R.string.member_not_valid, Toast.LENGTH_LONG).show()

            // Sends the user to the launcher home screen; FLAG_ACTIVITY_NEW_TASK starts it as its
            // own task before this activity finishes.
            val home = Intent(Intent.ACTION_MAIN).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                addCategory(Intent.CATEGORY_HOME)
            }
            activity.startActivity(home)
            activity.finish()
        }
    }
}

@OptIn(ExperimentalStdlibApi::class)
private fun parseErrorResponse(httpException: HttpException, moshi: Moshi): ErrorResponse? {
    // Null is returned when there is no response or no error body; any read or decode failure is
    // logged at debug level and also returns null, so the caller falls back to status-code
    // handling.
    return try {
        val errorResponseBody = httpException.response()?.errorBody()?.string()
        errorResponseBody?.let { moshi.adapter<ErrorResponse>().fromJson(it) }
    } catch (exception: Exception) {
        Logger.debug(exception) { errorParseMessage() }
        null
    }
}

private fun errorParseMessage() = "Error parsing response"

private fun showNetworkErrorDialog(context: Context, exception: Throwable): Dialog {
    Logger.error(exception) { networkErrorMessage() }
    return AlertDialog.Builder(context)
        .setTitle(R.string.unexpected_error_title)
        .setMessage(R.string.no_network_connection)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}

private fun networkErrorMessage() = "Showing network error..."

/**
 * Reached for exceptions that are neither HTTP nor IO, and for HTTP errors with no known message
 * that are not 401 or 403.
 */
private fun showUnknownErrorDialog(context: Context, exception: Throwable): Dialog {
    Logger.error(exception) { unknownHttpErrorMessage() }
    return AlertDialog.Builder(context)
        .setTitle(R.string.unexpected_error_title)
        .setMessage(R.string.unexpected_error_message)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}

private fun unknownHttpErrorMessage() = "Showing unknown HTTP error"
