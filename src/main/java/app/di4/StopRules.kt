/*
 * Kids second-gen products stop only AbstractCue routines, and all other products stop any
 * routine.
 */
package app.di4

import app.routine.AbstractCue
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.isKidsSecondGen

fun Product.defaultAllowStop(): StopRule {
    return if (this.isKidsSecondGen()) {
        StopRule.FilteredTypes(AbstractCue::class)
    } else {
        StopRule.AllowAll
    }
}
