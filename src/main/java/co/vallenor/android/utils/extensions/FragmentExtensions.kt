package co.vallenor.android.utils.extensions

import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Sets [result] for [requestKey] on the hosting activity's fragment manager, clearing any previous result
 * registered under the same key first.
 *
 * Use [setFragmentResultListener] on the activity to receive the result.
 */
public fun Fragment.setFragmentResultOnActivity(requestKey: String, result: Bundle) {

    // Throws IllegalStateException if the fragment is not attached to an activity.
    val fragmentManager = requireActivity().supportFragmentManager

    // Drops any result still stored under this key that no listener has consumed yet, so a
    // listener registered later receives only this result.
    fragmentManager.clearFragmentResult(requestKey)
    fragmentManager.setFragmentResult(requestKey, result)
}

/** Returns a delegated property that is initialized only once returning an arguments object registered
 * under the provided [key] and that is of type [String]. If there is no key/value pair registered
 * under the provided [key] and [default] is null an exception is thrown.
 * */
public fun Fragment.requireArgString(key: String, default: String? = null): Lazy<String> {
    return lazy {
        // Throws when the fragment has no arguments, or when the key is absent and default is
        // null, because getString then yields null.
        arguments?.getString(key, default) ?: throw IllegalArgumentException("missing arg with key: $key")
    }
}

/** Returns a delegated property that is initialized only once returning an optional argument object registered 
 * under the provided [key] and that is of type [String].
 *
 * If there is no key/value pair registered under the provided [key] [default] is returned.
 */
public fun Fragment.argString(key: String, default: String? = null): Lazy<String?> {
    return lazy { arguments?.getString(key, default) }
}

@Deprecated(
    message = "Will be removed, please update",
    replaceWith = ReplaceWith("argString(key, default)"),
    level = DeprecationLevel.ERROR
)
public fun Fragment.getArgString(key: String, default: String? = null): Lazy<String?> {
    return argString(key, default)
}

/** Returns a delegated property that is initialized only once returning an optional argument object registered
 * under the provided [key] and that is of type [Boolean].
 *
 * If there is no [Boolean] registered under the provided [key] null is returned.
 */
public fun Fragment.argBoolean(key: String): Lazy<Boolean?> {
    // The safe cast yields null both for a missing key and for a value of another type.
    return lazy { arguments?.get(key) as? Boolean }
}

@Deprecated(
    message = "Will be removed, please update",
    replaceWith = ReplaceWith("argBoolean(key, default)"),
    level = DeprecationLevel.ERROR
)
public fun Fragment.getArgBoolean(key: String): Lazy<Boolean?> {
    return argBoolean(key)
}

/** Returns a delegated property that is initialized only once returning an arguments object registered
 * under the provided [key] and that is of type [Boolean]. If the fragment has no arguments an exception
 * is thrown; if there is no key/value pair registered under the provided [key] [default] is returned.
 * */
public fun Fragment.requireArgBoolean(key: String, default: Boolean = false): Lazy<Boolean> {
    return lazy {
        // getBoolean never returns null, so this throws only when the fragment has no arguments; a
        // missing key yields default.
        arguments?.getBoolean(key, default) ?: throw IllegalArgumentException("missing arg with key: $key")
    }
}

/** Returns a delegated property that is initialized only once returning an optional argument object registered
 * under the provided [key] and that is of type [Boolean].
 *
 * If there is no key/value pair registered under the provided [key] [default] is returned.
 */
public fun Fragment.argBoolean(key: String, default: Boolean = false): Lazy<Boolean> {
    // The elvis operator covers a fragment with no arguments, so this never throws.
    return lazy { arguments?.getBoolean(key, default) ?: default }
}

@Deprecated(
    message = "Will be removed, please update",
    replaceWith = ReplaceWith("argBoolean(key, default)"),
    level = DeprecationLevel.ERROR
)
public fun Fragment.getArgBoolean(key: String, default: Boolean = false): Lazy<Boolean> {
    return argBoolean(key, default)
}

/** Returns a delegated property that is initialized only once returning an arguments object registered
 * under the provided [key] and that is of type [Int]. If the fragment has no arguments an exception
 * is thrown; if there is no key/value pair registered under the provided [key] [default] is returned.
 * */
public fun Fragment.requireArgInt(key: String, default: Int = 0): Lazy<Int> {
    return lazy {
        // getInt never returns null, so this throws only when the fragment has no arguments; a
        // missing key yields default.
        arguments?.getInt(key, default) ?: throw IllegalArgumentException("missing arg with key: $key")
    }
}

/** Returns a delegated property that is initialized only once returning an optional argument object registered
 * under the provided [key] and that is of type [Int].
 *
 * If there is no key/value pair registered under the provided [key] [default] is returned.
 */
public fun Fragment.argInt(key: String, default: Int = 0): Lazy<Int> {
    return lazy { arguments?.getInt(key, default) ?: default }
}

/**
 * Gets an optional argument object registered under the provided [key] and that is of type [Int].
 *
 * If there is no key/value pair registered under the provided [key] [default] is returned.
 */
public fun Fragment.getArgInt(key: String, default: Int = 0): Int {
    // Not lazy: the arguments are read again on every call.
    return arguments?.getInt(key, default) ?: default
}

/** Returns a delegated property that is initialized only once returning an arguments object registered
 * under the provided [key] and that is of type [Long]. If the fragment has no arguments an exception
 * is thrown; if there is no key/value pair registered under the provided [key] 0 is returned.
 * */
public fun Fragment.requireArgLong(key: String): Lazy<Long> {
    return lazy {
        // A missing key yields 0L from getLong; only absent arguments throw.
        arguments?.getLong(key) ?: throw IllegalArgumentException("missing arg with key: $key")
    }
}

@Deprecated(
    message = "Will be removed, please update",
    replaceWith = ReplaceWith("argLong(key, default)"),
    level = DeprecationLevel.ERROR
)
public fun Fragment.argLong(key: String): Lazy<Long?> {
    // The containsKey check makes a missing key return null rather than the 0L that getLong would
    // give.
    return lazy { arguments?.takeIf { it.containsKey(key) }?.getLong(key) }
}

/** Returns a delegated property that is initialized only once returning an arguments object registered
 * under the provided [key] and that is of type [Parcelable]. If there is no key/value pair registered
 * under the provided [key] an exception is thrown.
 * */
public fun <T : Parcelable> Fragment.requireArgParcelable(key: String): Lazy<T> {
    return lazy {
        // T is erased here, so the stored object's class is not checked against T; a mismatch
        // surfaces only where the value is used as T.
        arguments?.getParcelable(key) ?: throw IllegalArgumentException("missing arg with key: $key")
    }
}

@Deprecated(
    message = "Will be removed, please update",
    replaceWith = ReplaceWith("argParcelable(key, default)"),
    level = DeprecationLevel.ERROR
)
public fun <T : Parcelable> Fragment.getArgParcelable(key: String): Lazy<T?> {
    return argParcelable(key)
}

/** Returns a delegated property that is initialized only once returning an optional argument object registered
 * under the provided [key] and that is of type [Parcelable].
 *
 * If there is no key/value pair registered under the provided [key] [null] is returned.
 */
public fun <T : Parcelable> Fragment.argParcelable(key: String): Lazy<T?> {
    return lazy { arguments?.getParcelable(key) }
}

/** Returns a delegated property that is initialized only once returning an arguments object registered
 * under the provided [key] and that is of type [ArrayList]<[Parcelable]>. If there is no key/value pair registered
 * under the provided [key] an exception is thrown.
 * */
public fun <T : Parcelable> Fragment.requireArgParcelableArrayList(key: String): Lazy<List<T>> {
    return lazy {
        arguments?.getParcelableArrayList(key) ?: throw IllegalArgumentException("missing arg with key: $key")
    }
}

@Deprecated(
    message = "Will be removed, please update",
    replaceWith = ReplaceWith("argParcelableArrayList(key, default)"),
    level = DeprecationLevel.ERROR
)
public fun <T : Parcelable> Fragment.getParcelableArrayList(key: String, default: List<T> = emptyList()): Lazy<List<T>> {
    return argParcelableArrayList(key, default)
}

/** Returns a delegated property that is initialized only once returning an optional argument object registered
 * under the provided [key] and that is of type [List]<[Parcelable]>.
 *
 * If there is no key/value pair registered under the provided [key] [default] is returned.
 */
public fun <T : Parcelable> Fragment.argParcelableArrayList(key: String, default: List<T> = emptyList()): Lazy<List<T>> {
    return lazy { arguments?.getParcelableArrayList(key) ?: default }
}

// convenient serializable accessors
/** Returns a delegated property that is initialized only once returning an arguments object registered
 * under the provided [key] and that is of type [T]. If there is no such key/value pair registered
 * under the provided [key] an exception is thrown.
 * */
public inline fun <reified T : Serializable> Fragment.requireArgSerializable(key: String): Lazy<T> {
    return lazy {
        val value = arguments?.getSerializable(key) ?: throw IllegalArgumentException("missing arg with key: $key")
        // A value of another type throws the same "missing arg" error as an absent key.
        value as? T ?: throw IllegalArgumentException("missing arg with key: $key")
    }
}

/**
 * Returns an optional argument that is of type [T]
 * registered under the provided [key].
 *
 * If there is no key/value pair registered
 * under the provided [key] [T] is created lazily via [default].
 * An exception is thrown if the registered value is not of type [T].
 */
public inline fun <reified T : Serializable> Fragment.getSerializable(key: String, default: () -> T): T {
    val value = arguments?.getSerializable(key)
    // T is reified, so a value of the wrong type throws instead of silently falling back to
    // default.
    if (value != null && value !is T) {
        throw IllegalArgumentException("argument with key: \"$key\" doesn't have type: ${T::class.simpleName}")
    }
    // The cast cannot fail after the check above; default is invoked only when the value is absent
    // or null.
    return value as T? ?: default.invoke()
}

/**
 * Returns the argument that is of type [T]
 * registered under the provided [key].
 *
 * An error is thrown if there is no key/value pair of type [T] registered
 * under the provided [key]
 */
public inline fun <reified T : Serializable> Fragment.getRequiredSerializable(key: String): T {
    val value = arguments?.getSerializable(key) ?: throw IllegalArgumentException("no argument with key: \"$key\" having type: ${T::class.simpleName}")
    // Absent values and values of the wrong type throw the same error.
    return value as? T ?: throw IllegalArgumentException("no argument with key: \"$key\" having type: ${T::class.simpleName}")
}

/** Returns a delegated property that is initialized only once returning an optional argument object registered
 * under the provided [key] and that is of type [T].
 *
 * If there is no key/value pair registered under the provided [key] [null] is returned.
 */
public inline fun <reified T : Serializable> Fragment.argSerializable(key: String): Lazy<T?> {
    return lazy {
        val value = arguments?.getSerializable(key)
        // A wrong type throws, while an absent value gives null.
        if (value != null && value !is T) {
            throw IllegalArgumentException("argument with key: \"$key\" has wrong type ${T::class.simpleName}")
        }
        value as? T
    }
}

/**
 * Runs block on the receiver, then always reports true, for callbacks that return whether an event
 * was handled.
 */
public fun <T : Fragment> T.consumeAction(block: T.() -> Unit): Boolean {

    block()

    return true
}

/** Same as [Fragment.setFragmentResultListener] but registered on an activity's fragment manager, and [block]
 * is invoked only for results delivered under [requestKey].
 */
public fun <T : AppCompatActivity> T.setFragmentResultListener(requestKey: String, block: (Bundle) -> Unit) {

    // The activity is the lifecycle owner, so results are delivered only while it is at least
    // STARTED, and the listener is removed when it is destroyed. Registering again for the same
    // key replaces the earlier listener.
    supportFragmentManager.setFragmentResultListener(requestKey, this) { key, result ->

        // only pass on results delivered under the requested key
        if (key == requestKey) {
            block(result)
        }
    }
}

/** Launches a coroutine in the view lifecycle owner's [lifecycleScope] that runs [block] each time the
 * [Fragment]'s view lifecycle reaches at least [minActiveState] and cancels it when it falls below.
 */
public fun Fragment.launchAndRepeatWithLifecycle(
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    block: suspend CoroutineScope.() -> Unit
) {
    // The getter throws if the fragment has no view, so this must be called between onCreateView
    // and onDestroyView. Capturing it once ties the coroutine to the current view, and the
    // coroutine is cancelled when that view is destroyed.
    val viewLifecycleOwner = this.viewLifecycleOwner
    viewLifecycleOwner.lifecycleScope.launch {
        // Suspends until the view lifecycle is destroyed. block is restarted from the beginning
        // each time the state is reached again.
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(minActiveState) {
            block()
        }
    }
}
