package app.base

import app.analytics4.Item

/**
 * Base item, built on [Item].
 *
 * @constructor Creates a [BaseItem].
 */
open class BaseItem : Item()
