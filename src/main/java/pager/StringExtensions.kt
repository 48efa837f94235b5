/*
 * Calls the block with the string only when it is neither null nor empty; a blank string such as "
 * " still runs it.
 */
package pager

inline fun String?.ifNotEmpty(block: (String) -> Unit) {
    if (!this.isNullOrEmpty()) {
        block(this)
    }
}
