/*
 * Maps each supported product to a campaign id, with the isQA flag choosing between a QA id and
 * the id used otherwise; each public function hands the flag to one private selector and returns
 * its result.
 */
package promotion

// Campaign ids per product, with separate ids for the QA environment.

fun campaignIdCyvoBex(isQA: Boolean): Long {
    return selectCyvoBexId(isQA)
}

fun campaignIdRestore(isQA: Boolean): Long {
    return selectRestoreId(isQA)
}

fun campaignIdRestoreIot(isQA: Boolean): Long {
    return selectRestoreIotId(isQA)
}

fun campaignIdRiot(isQA: Boolean): Long {
    return selectRiotId(isQA)
}

fun campaignIdRiotPlus(isQA: Boolean): Long {
    return selectRiotPlusId(isQA)
}

/**
 * True yields the first literal and false the second; every selector below has this shape.
 */
private fun selectCyvoBexId(isQA: Boolean): Long {
    return if (isQA) 33513L else 32814L
}

private fun selectRestoreId(isQA: Boolean): Long {
    return if (isQA) 36520L else 36485L
}

private fun selectRestoreIotId(isQA: Boolean): Long {
    return if (isQA) 49901L else 49790L
}

private fun selectRiotId(isQA: Boolean): Long {
    return if (isQA) 39899L else 39985L
}

private fun selectRiotPlusId(isQA: Boolean): Long {
    return if (isQA) 51949L else 51948L
}
