package app.extensions

import android.os.Bundle

/** Returns this bundle, or Bundle.EMPTY when it is null. */
public fun Bundle?.orEmpty(): Bundle = this ?: Bundle.EMPTY
