package app.activity

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import kotlin.reflect.KClass
import kotlin.reflect.safeCast

/**
 * Walks up the [ContextWrapper] chain until a context of the requested activity type is found.
 */
fun <T : Activity> findActivity(currentContext: Context, type: KClass<T>): T? =
    type.safeCast(currentContext)
        ?: (currentContext as? ContextWrapper)?.baseContext?.let { findActivity(it, type) }

/**
 * Returns null when no context in the wrapper chain is of the given type.
 */
@Composable
fun <T : Activity> getLocalActivity(type: KClass<T>): T? = findActivity(LocalContext.current, type)
