/*
 * Lets a view model resolve string resources through its Application context, with or without
 * format arguments.
 */
package co.vallenor.android.utils.extensions

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel

fun AndroidViewModel.getString(@StringRes resId: Int, vararg formatArgs: Any): String {
    return getApplication<Application>().getString(resId, *formatArgs)
}

/**
 * Because it has no vararg, Kotlin picks this overload for calls that pass no format arguments.
 */
fun AndroidViewModel.getString(@StringRes resId: Int): String {
    return getApplication<Application>().getString(resId)
}
