/*
 * Tells whether a color item carries the default color content id.
 */
package app.home.items

import co.vallenor.rest.domain.model.ColorItem

val ColorLibraryItem.isDefaultColor: Boolean
    get() = this.id == ColorItem.defaultContentId()
