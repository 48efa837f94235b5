package json.pathwriter

internal object PathStackBuilder {

  fun buildPath(
    stackSize: Int,
    stack: IntArray,
    pathNames: Array<String?>,
    pathIndices: IntArray,
  ): List<Any> {
    // Returns an empty list when stackSize is zero.
    val result = mutableListOf<Any>()

    // Collect the index or the name of each scope on the stack; other scopes add nothing
    for (i in 0 until stackSize) {
      when (stack[i]) {
        // Scopes 1 and 2 contribute their current index.
        1, 2 -> {
          val index = pathIndices[i]
          result.add(index)
        }
        // Scopes 3, 4 and 5 contribute their name, skipped while it is still null.
        3, 4, 5 -> {
          val path = pathNames[i]
          if (path != null) {
            result.add(path)
          }
        }
      }
    }
    return result
  }
}
