/*
 * Turns a failed API call into what the user sees on an Activity. For a Retrofit HttpException,
 * the error body is parsed with the given Moshi. A matched error code is shown first. If there is
 * none, 401 and 403 force a logout and any other status gets a generic dialog. An IOException gets
 * the no-network dialog.
 */
package com.lornerel.rest.api

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.widget.Toast
import co.vallenor.rest.data.api.util.ErrorResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import logging.Logger
import logout.LogoutUseCase
import org.koin.android.ext.android.get
import retrofit2.HttpException
import java.io.IOException
import java.net.HttpURLConnection

/**
 * Returns the dialog already on screen, or null only when the forced logout ran and the activity
 * is finishing.
 */
fun Activity.showApiError(moshi: Moshi, exception: Throwable): Dialog? {
    return if (exception is HttpException) {
        val errorResponse = exception.parseErrorResponse(moshi)
        if (errorResponse != null) {
            Logger.logError { "Hatch API error: $errorResponse" }
        }
        when {
            // A matched code is checked before the status, so a 403 whose body parses to a matched
            // code shows that dialog and does not log out.
            errorResponse?.matchedErrorCode != null -> {
                val errorCode = errorResponse.matchedErrorCode!!
                AlertDialog.Builder(this)
                    .setTitle(errorResponse.message)
                    .setMessage(errorCode.defaultMessage)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }

            // Reached only when the body did not parse or had no matched code.
            exception.code() == HttpURLConnection.HTTP_UNAUTHORIZED || exception.code() == HttpURLConnection.HTTP_FORBIDDEN -> {
                Logger.logError(exception) { "Unauthorized request!" }
                forceLogout(this)
                null
            }

            else -> showUnknownHttpError(this, exception)
        }
    } else if (exception is IOException) {
        showNetworkError(this, exception)
    } else {
        showUnknownHttpError(this, exception)
    }
}

/**
 * Logs out through the Koin-resolved use case, opens the launcher home screen in a new task and
 * finishes the activity, so callers should not use it afterwards.
 */
private fun forceLogout(activity: Activity) {
    Logger.logInfo(null, true) { "LEGACY - Forced Logout" }
    activity.get<LogoutUseCase>().logout()
    Toast.makeText(activity, "Member Not Valid!", Toast.LENGTH_LONG).show()
    Intent(Intent.ACTION_MAIN).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
        addCategory(Intent.CATEGORY_HOME)
    }.run(activity::startActivity)
    activity.finish()
}

@OptIn(ExperimentalStdlibApi::class)
private fun HttpException.parseErrorResponse(moshi: Moshi): ErrorResponse? {
    return try {
        // string() reads the whole error body, and an OkHttp body can be read only once.
        response()?.errorBody()?.string()?.let {
            moshi.adapter<ErrorResponse>().fromJson(it)
        }
    } catch (e: Exception) {
        Logger.logDebug(e) { "Error parsing response" }
        null
    }
}

private fun showNetworkError(context: Context, exception: Throwable): Dialog {
    Logger.logError(exception) { "Showing network error..." }
    return AlertDialog.Builder(context)
        .setTitle(R.string.unexpected_error_title)
        .setMessage(R.string.no_network_connection)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}

private fun showUnknownHttpError(context: Context, exception: Throwable): Dialog {
    Logger.logError(exception) { "Showing unknown HTTP error" }
    return AlertDialog.Builder(context)
        .setTitle(R.string.unexpected_error_title)
        .setMessage(R.string.unexpected_error_message)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}
