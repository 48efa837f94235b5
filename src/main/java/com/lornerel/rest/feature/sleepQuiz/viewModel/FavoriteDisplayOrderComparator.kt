/*
 * Orders Favorite items ascending by displayOrder; compareValues returns negative when the first
 * sorts earlier.
 */
package com.lornerel.rest.feature.sleepQuiz.viewModel

import com.lornerel.lib.domain.model.data.Favorite

private object FavoriteDisplayOrderComparator : Comparator<Favorite> {
    override fun compare(first: Favorite, second: Favorite): Int =
        compareValues(first.displayOrder, second.displayOrder)
}
