package co.vallenor.android.utils.extensions

/**
 * Require that the value is not null and is of the specified type.
 */
inline fun <reified T> requireTypeNotNull(value: Any?, lazyMessage: () -> Any): T {
    // lazyMessage is only invoked on failure, so building the message costs nothing when the value
    // passes.
    if (value == null) {
        val message = lazyMessage()
        throw IllegalArgumentException(message.toString())
    } else {
        // A failed `as?` yields null, so a value of the wrong type is rejected with the same
        // message as a null one.
        return value as? T ?: throw IllegalArgumentException(lazyMessage().toString())
    }
}

/**
 * Require that the value is not null and is of the specified type.
 */
inline fun <reified T> requireTypeNotNull(value: Any?): T {
    if (value == null) {
        throw IllegalArgumentException("Required value was null.")
    } else if (value !is T) {
        throw IllegalArgumentException("Required value not of type ${T::class.simpleName}.")
    } else {
        return value
    }
}

/**
 * Require that the value is if not null it is of the specified type.
 */
inline fun <reified T> requireType(value: Any?): T? {
    // Null passes and is returned; only a non-null value of another type throws.
    if (value == null) {
        return null
    } else if (value is T) {
        return value
    } else {
        throw IllegalArgumentException("Required value not of type ${T::class.simpleName}.")
    }
}

/**
 * Require that the value is if not null it is of the specified type.
 */
inline fun <reified T> requireType(value: Any?, lazyMessage: () -> Any): T? {
    if (value == null) {
        return null
    } else if (value is T) {
        return value
    } else {
        throw IllegalArgumentException(lazyMessage().toString())
    }
}
