package co.vallenor.rest.repository.library

import co.vallenor.rest.domain.model.SoundContent2.PrineRex2

// Orders items by sort order, highest first.
class ComponentComparator : Comparator<PrineRex2> {
    /**
     * Arguments are passed in swapped order, so a larger sortOrder sorts earlier.
     */
    override fun compare(
        o1: PrineRex2,
        o2: PrineRex2,
    ): Int = compareValues(o2.sortOrder, o1.sortOrder)
}
