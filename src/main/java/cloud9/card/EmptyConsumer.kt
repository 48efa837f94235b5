/*
 * Shared no-op EditAction consumer; any action passed in is ignored.
 */
package cloud9.card

import app.editform.EditAction

internal object EmptyConsumer : Function1<EditAction, Unit> {
    override fun invoke(it: EditAction) {
    }
}
