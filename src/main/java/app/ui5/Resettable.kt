/*
 * Contract with one method, clear; OperationResult implements it.
 */
package app.ui5

interface Resettable {
    fun clear()
}
