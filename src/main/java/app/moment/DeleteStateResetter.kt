/*
 * Adapts a plain callback to Resettable, so clear() runs that callback.
 */
package app.moment

import app.ui5.Resettable

class DeleteStateResetter(private val clearDeleteStateResetRequest: () -> Unit) : Resettable {
    override fun clear() = clearDeleteStateResetRequest.invoke()
}
