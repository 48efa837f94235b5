/*
 * Binds one fixed player option to its callback, giving a no-argument action.
 */
package app.contentlibrary

import bottomsheet.PlayerOptions

internal class InvokeWithItemAction(
    private val callback: (PlayerOptions) -> Unit,
    private val item: PlayerOptions,
) : () -> Unit {
    override fun invoke() {
        callback(item)
    }
}
