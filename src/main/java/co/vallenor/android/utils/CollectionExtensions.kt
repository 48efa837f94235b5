package co.vallenor.android.utils

/** Replaces the item at [index] with the result of passing the replaced item to [function]. */
inline fun <E> MutableList<E>.replace(index: Int, function: (E) -> E) {
    set(index, function.invoke(get(index)))
}

/** Replaces the element for [key] with the result of passing the replaced item to [replaceFunction]. */
inline fun <K, V> MutableMap<K, V>.replace(key: K, replaceFunction: (V) -> V): Boolean {
    // A missing key or a null value returns false without calling replaceFunction; the map is left
    // unchanged.
    return get(key)?.let {
        put(key, replaceFunction(it))
        return true
    } ?: false
}
