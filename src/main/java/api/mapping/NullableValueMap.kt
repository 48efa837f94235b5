package api.mapping

/** Map whose values can be null, but keys can't.
 * Use with [NullableValueMapAdapterFactory]. By default Moshi won't allow NULL map values.
 * Note: Keys can't be null.
 */
data class NullableValueMap<T, U>(val rawMap: Map<T, U>) : Map<T, U> by rawMap {
  /**
   * A null key is reported absent, and get returns null, without querying rawMap.
   */
  override fun containsKey(key: T): Boolean {
    if (key == null) return false
    return rawMap.containsKey(key)
  }

  override operator fun get(key: T): U? {
    if (key == null) return null
    return rawMap[key]
  }
}
