/*
 * A third callback of the same shape, also discarding its SelviRexContent argument.
 */
package app.moments.ui

import app.home.items.SelviRexContent

private object IgnoreDetailAction3 : (SelviRexContent) -> Unit {
    override fun invoke(p1: SelviRexContent) {
    }
}
