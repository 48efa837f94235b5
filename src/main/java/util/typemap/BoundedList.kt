package util.typemap

/**
 * Only add and addAll check maxSize. Elements past the cap are dropped silently, and other
 * mutations go straight to backingList.
 */
internal class BoundedList<E>(
    private val maxSize: Int,
    private val backingList: MutableList<E> = mutableListOf()
) : MutableList<E> by backingList {
    private fun canAdd(increase: Int = 1) = (backingList.size + increase) <= maxSize

    /**
     * Unlike add(element), this overload gives no signal when the element is dropped.
     */
    override fun add(index: Int, element: E) {
        if (canAdd()) {
            backingList.add(index, element)
        }
        // drop the element if there's no more space
    }

    override fun add(element: E): Boolean = if (canAdd()) {
        backingList.add(element)
    } else {
        false
    }

    /**
     * With maxSize 5, size 3 and 4 new elements, only the first 2 are inserted. coerceAtLeast(0)
     * covers a backingList already above maxSize.
     */
    override fun addAll(index: Int, elements: Collection<E>): Boolean =
        if (canAdd(elements.size)) {
            backingList.addAll(index, elements)
        } else {
            // if we can't add any more, don't add any more.
            // if we would go over, only fill to capacity
            backingList.addAll(index, elements.take((maxSize - backingList.size).coerceAtLeast(0))
            )
        }

    override fun addAll(elements: Collection<E>): Boolean =
        if (canAdd(elements.size)) {
            backingList.addAll(elements)
        } else {
            // if we can't add any more, don't add any more.
            // if we would go over, only fill to capacity
            backingList.addAll(elements.take((maxSize - backingList.size).coerceAtLeast(0)))
        }
}
